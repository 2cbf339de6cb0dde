/*
 * Lists the trips recorded on one date and opens the history map for the trip that is tapped. The
 * date string passed to newInstance is both the key into TripHistoryModel's trip map and the text
 * shown above the list. Tapping a row stores that trip in AppDataUtil, then replaces the screen
 * with HistoryMapFragment in trip mode, which reads the trip back from there. Rows are drawn by an
 * inner BaseAdapter that reuses row views through a holder and pairs each value with its label
 * from the shared labels model.
 */
package com.weldaTo.trackingSystem.appFragments.coreTracking.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiHistoryModel;
import com.weldaTo.trackingSystem.appDataModels.TripHistoryModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appUtils.AppDataUtil;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class TripDataListFragment extends AppBaseFragment {

    /**
     * Argument key holding the date string that selects the day's trips.
     */
    private static final String TRIP_OBJECT_KEY = "trip_object_key";

    private ListView tripDataLV;

    private TripSignalListAdapter mTripSignalListAdapter;

    private ArrayList<TripHistoryModel.TripData> tripDataList;

    private String date;
    private UiHistoryModel mLabels;
    private TextView dateTv;

    /**
     * The key must be a date present in the response's trip map, because onCreate dereferences the
     * lookup result directly.
     */
    public static TripDataListFragment newInstance(String key) {
        TripDataListFragment instance = new TripDataListFragment();
        Bundle args = new Bundle();
        args.putString(TRIP_OBJECT_KEY, key);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        date = getArguments().getString(TRIP_OBJECT_KEY);
        // Both the trip list and the labels come from the shared TripHistoryModel response, which
        // must already be loaded when this fragment is created.
        tripDataList = TripHistoryModel.getInstance().response.tripMap.get(date).tripDataList;
        mLabels = TripHistoryModel.getInstance().response.labels;

        //Set Page Title
        setActionBarTitle(mLabels.pageTitle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trip_data_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);

        // initViews must run first, because it fills tripDataLV, which the adapter setup uses.
        initViews();
        setTripDataListAdapter();
    }

    private void initViews() {
        tripDataLV = mAQuery.id(R.id.tripDataLV).getListView();
        dateTv = mAQuery.id(R.id.tripDataDateTv).getTextView();
        dateTv.setText(date);
    }


    private void setTripDataListAdapter() {
        mTripSignalListAdapter = new TripSignalListAdapter(tripDataList);
        tripDataLV.setAdapter(mTripSignalListAdapter);
        tripDataLV.setOnItemClickListener(tripDataListItemClickListener);
    }

    /**
     * Created with the fragment but only used after setTripDataListAdapter has assigned
     * mTripSignalListAdapter, so getItem is never called on null.
     */
    private ListView.OnItemClickListener tripDataListItemClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TripHistoryModel.TripData tripData = mTripSignalListAdapter.getItem(position);
            // Must be stored before HistoryMapFragment is created, because its onCreate reads the
            // trip from AppDataUtil rather than from arguments.
            AppDataUtil.getInstance().setTripData(tripData);
            //Add History Map UI
            AppBaseActivity.replaceFragmentByTag(getActivity(), HistoryMapFragment.newInstance(false), true);
        }
    };


    /**
     * Each row is one TripData, a whole trip, showing its summary values from mTrip.
     */
    private class TripSignalListAdapter extends BaseAdapter {
        private ArrayList<TripHistoryModel.TripData> dataList;
        private LayoutInflater mInflater;

        public TripSignalListAdapter(ArrayList<TripHistoryModel.TripData> list) {
            this.mInflater = LayoutInflater.from(getActivity());
            this.dataList = list;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public TripHistoryModel.TripData getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since the items carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListRowHolder holder;

            if (convertView == null) {
                holder = new ListRowHolder();
                // Inflated only when there is no recycled view; otherwise the existing row and its
                // holder are reused.
                convertView = mInflater.inflate(R.layout.trip_signal_list_item, null, false);

                holder.startTimeLabelTv = convertView.findViewById(R.id.startTimeLabelTv);
                holder.startTimeTv = convertView.findViewById(R.id.startTimeTv);

                holder.endTimeLabelTv = convertView.findViewById(R.id.endTimeLabelTv);
                holder.endTimeTv = convertView.findViewById(R.id.endTimeTv);

                holder.distTravelLabelTv = convertView.findViewById(R.id.distTravelLabelTv);
                holder.distTravelTv = convertView.findViewById(R.id.distTravelTv);

                holder.maxSpeedLabelTv = convertView.findViewById(R.id.maxSpeedLabelTv);
                holder.maxSpeedTv = convertView.findViewById(R.id.maxSpeedTv);

                holder.avgSpeedLabelTv = convertView.findViewById(R.id.avgSpeedLabelTv);
                holder.avgSpeedTv = convertView.findViewById(R.id.avgSpeedTv);

                holder.driveTimeLabelTv = convertView.findViewById(R.id.driveTimeLabelTv);
                holder.driveTimeTv = convertView.findViewById(R.id.driveTimeTv);

                // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ListRowHolder) convertView.getTag();
            }

            //Bind Data to View Using Data Model
            TripHistoryModel.Trip mTrip = getItem(position).mTrip;
            holder.startTimeLabelTv.setText(mLabels.StartTime);
            holder.startTimeTv.setText(mTrip.startTime);

            holder.endTimeLabelTv.setText(mLabels.endTime);
            holder.endTimeTv.setText(mTrip.endTime);

            holder.distTravelLabelTv.setText(mLabels.distanceTravel);
            // The value is turned into text. "NA" in any case is shown bare; anything else gets
            // the unit, e.g. 12.4 with mileageUnit "km" shows "12.4 km".
            String distTravel = (mTrip.distanceTravel) + "";
            if (!distTravel.equalsIgnoreCase("NA"))
                distTravel += " " + mLabels.mileageUnit;
            holder.distTravelTv.setText(distTravel);


            holder.maxSpeedLabelTv.setText(mLabels.maximumSpeed);
            String maxSpeed = mTrip.maximumSpeed + "";
            // Same rule as distance: the speed unit is appended unless the value is "NA".
            if (!maxSpeed.equalsIgnoreCase("NA"))
                maxSpeed += " " + mLabels.speedUnit;
            holder.maxSpeedTv.setText(maxSpeed);

            holder.avgSpeedLabelTv.setText(mLabels.averageSpeed);
            String avgSpeed = mTrip.averageSpeed + "";
            if (!avgSpeed.equalsIgnoreCase("NA"))
                avgSpeed += " " + mLabels.speedUnit;
            holder.avgSpeedTv.setText(avgSpeed);

            holder.driveTimeLabelTv.setText(mLabels.driveTime);
            // Drive time is shown as given, with no unit added.
            holder.driveTimeTv.setText(mTrip.driveTime);

            return convertView;
        }
    }

    /**
     * Caches the twelve TextViews of one row, a label and a value for each of the six trip
     * figures.
     */
    private class ListRowHolder {
        TextView startTimeLabelTv;
        TextView startTimeTv;
        TextView endTimeLabelTv;
        TextView endTimeTv;
        TextView distTravelLabelTv;
        TextView distTravelTv;
        TextView maxSpeedLabelTv;
        TextView maxSpeedTv;
        TextView avgSpeedLabelTv;
        TextView avgSpeedTv;
        TextView driveTimeLabelTv;
        TextView driveTimeTv;
    }

}
