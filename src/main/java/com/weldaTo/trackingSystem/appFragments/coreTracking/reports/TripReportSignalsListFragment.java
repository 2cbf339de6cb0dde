/*
 * Shows every individual trip recorded for one day, taken from the shared trip report that
 * TripReportModel.getInstance() holds. The day's key travels in the fragment arguments from
 * newInstance to onCreate, which uses it to pick that day's trip list and the page labels from the
 * model. After the layout is inflated, onViewCreated finds the views and only then attaches an
 * adapter that renders one row per trip. Each row pairs a label text from the model with the
 * trip's value.
 */
package com.weldaTo.trackingSystem.appFragments.coreTracking.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.TripReportModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class TripReportSignalsListFragment extends AppBaseFragment {

    /**
     * Argument name under which newInstance stores the day key and onCreate reads it back.
     */
    private static final String TRIP_OBJECT_KEY = "trip_object_key";
    /**
     * Refers to the list held inside the model's map entry for this day; the adapter is given this
     * same reference.
     */
    private ArrayList<TripReportModel.Trip> tripDataList;
    private ListView tripDataLV;
    private TripSignalListAdapter mTripSignalListAdapter;
    private TextView dateTv;
    private String date;
    private TripReportModel.Labels mLabels;

    /**
     * Carries the key in the fragment arguments, so onCreate can read it back through
     * getArguments().
     */
    public static TripReportSignalsListFragment newInstance(String key) {
        TripReportSignalsListFragment instance = new TripReportSignalsListFragment();
        Bundle b = new Bundle();
        b.putString(TRIP_OBJECT_KEY, key);
        instance.setArguments(b);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match an entry in response.tripMap; the summary screen passes a day's date
        // for this.
        date = getArguments().getString(TRIP_OBJECT_KEY);
        tripDataList = TripReportModel.getInstance().response.tripMap.get(date).tripDataList;
        mLabels = TripReportModel.getInstance().response.labels;
        // Reads the labels in onCreate, before any view exists, because the title and every row's
        // label text depend on them.
        setActionBarTitle(mLabels.pageTitle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trip_data_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scopes AQuery id lookups to this fragment's inflated layout.
        mAQuery = new AQuery(getActivity(), view);
        // initViews must run first, because setTripDataListAdapter uses the ListView that
        // initViews assigns.
        initViews();
        setTripDataListAdapter();

    }

    private void initViews() {
        tripDataLV = mAQuery.id(R.id.tripDataLV).getListView();
        dateTv = mAQuery.id(R.id.tripDataDateTv).getTextView();
        // Shows the raw key string as the header, so it appears exactly as it is spelled in the
        // model's map.
        dateTv.setText(date);
    }

    private void setTripDataListAdapter() {
        mTripSignalListAdapter = new TripSignalListAdapter(tripDataList);
        tripDataLV.setAdapter(mTripSignalListAdapter);
    }


    /**
     * Builds list rows from the trip list and reads its label texts from the enclosing fragment's
     * mLabels.
     */
    private class TripSignalListAdapter extends BaseAdapter {
        private ArrayList<TripReportModel.Trip> dataList;
        /**
         * getActivity() is read when the adapter is built in onViewCreated, while the fragment is
         * attached.
         */
        private LayoutInflater mInflater = LayoutInflater.from(getActivity());

        public TripSignalListAdapter(ArrayList<TripReportModel.Trip> list) {
            dataList = list;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public TripReportModel.Trip getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids identify rows only while the list is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListRowHolder holder;
            // Builds and tags a holder only for a freshly inflated row; a recycled row reuses the
            // holder in its tag and skips the lookups.
            if (convertView == null) {
                holder = new ListRowHolder();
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
                convertView.setTag(holder);
            } else {
                holder = (ListRowHolder) convertView.getTag();
            }
            TripReportModel.Trip mTrip = getItem(position);

            holder.startTimeLabelTv.setText(mLabels.StartTime);
            holder.startTimeTv.setText(mTrip.startTime);

            holder.endTimeLabelTv.setText(mLabels.endTime);
            holder.endTimeTv.setText(mTrip.endTime);

            holder.distTravelLabelTv.setText(mLabels.distanceTravel);

            // Turning the value into text lets it be compared with the string "0". For example,
            // 12.5 becomes "12.5" followed by a space and the mileage unit, while 0 stays "0".
            // "0.0" does not match and still gets the unit.
            String dstTravel = mTrip.distanceTravel + "";
            if (!dstTravel.equalsIgnoreCase("0"))
                dstTravel = dstTravel + " " + mLabels.mileageUnit;
            holder.distTravelTv.setText(dstTravel);

            holder.maxSpeedLabelTv.setText(mLabels.maximumSpeed);

            String maxSpeed = mTrip.maximumSpeed + "";
            // A speed of "NA", matched in any letter case, is shown bare; any other text gets a
            // space and the speed unit appended.
            if (!maxSpeed.equalsIgnoreCase("NA"))
                maxSpeed = maxSpeed + " " + mLabels.speedUnit;
            holder.maxSpeedTv.setText(maxSpeed);

            holder.avgSpeedLabelTv.setText(mLabels.averageSpeed);

            String avgSpeed = mTrip.averageSpeed + "";
            if (!avgSpeed.equalsIgnoreCase("NA"))
                avgSpeed = avgSpeed + " " + mLabels.speedUnit;
            holder.avgSpeedTv.setText(avgSpeed);

            holder.driveTimeLabelTv.setText(mLabels.driveTime);
            holder.driveTimeTv.setText(mTrip.driveTime);

            return convertView;
        }
    }

    /**
     * Holds the looked-up views of one row so that recycled rows skip repeated findViewById calls.
     */
    private class ListRowHolder {
        TextView startTimeLabelTv, startTimeTv, endTimeLabelTv, endTimeTv,
                distTravelLabelTv, distTravelTv, maxSpeedLabelTv, maxSpeedTv,
                avgSpeedLabelTv, avgSpeedTv, driveTimeLabelTv, driveTimeTv;
    }
}
