/*
 * Lists one summary row per day found in the shared trip report, and opens that day's list of
 * individual trips when a row is tapped. onCreate takes the labels and page title from
 * TripReportModel. Once the view exists, the adapter copies the report map's keys into a list and
 * looks up each row's day summary by key. The click listener reads the tapped day's date and
 * passes it to TripReportSignalsListFragment, which uses it as the map key again.
 */
package com.weldaTo.trackingSystem.appFragments.coreTracking.reports;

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
import com.weldaTo.trackingSystem.appDataModels.TripReportModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

public class TripsReportSummaryListFragment extends AppBaseFragment {
    private ListView tripDetailListView;
    private TripReportModel.Labels mLabels;

    /**
     * Takes no arguments because all of the data comes from the TripReportModel singleton.
     */
    public static TripsReportSummaryListFragment newInstance() {
        return new TripsReportSummaryListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the labels once here; the adapter's rows use this same field.
        mLabels = TripReportModel.getInstance().response.labels;
        setActionBarTitle(mLabels.pageTitle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trips_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // AQuery is bound to this view so that initViews can find the ListView before the adapter
        // is set.
        mAQuery = new AQuery(getActivity(), view);
        initViews();
        setTripListAdapter();

    }

    private void initViews() {
        tripDetailListView = mAQuery.id(R.id.tripsDetailLV).getListView();
    }

    private void setTripListAdapter() {
        tripDetailListView.setAdapter(new TripDetailListViewAdapter());
        // The listener field is set by its initializer when the fragment is constructed, so it
        // already exists here.
        tripDetailListView.setOnItemClickListener(tripDetailItemClickListener);
    }

    /**
     * Maps each row position to a key of response.tripMap and renders the day summary stored under
     * that key.
     */
    private class TripDetailListViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater = LayoutInflater.from(getActivity());
        private List<String> keys;

        public TripDetailListViewAdapter() {
            // Copies the key set once at construction; row order follows the map's key iteration
            // order, and later changes to the map do not add or remove rows.
            keys = new ArrayList<>(TripReportModel.getInstance().response.tripMap.keySet());
        }

        @Override
        public int getCount() {
            return keys.size();
        }

        @Override
        public TripReportModel.TripsDetail getItem(int position) {
            // Looks the entry up in the map on each call rather than keeping a copy, so a row
            // shows whatever the map holds for its key at that moment.
            return TripReportModel.getInstance().response.tripMap.get(keys.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder holder;
            if (convertView == null) {
                holder = new ListViewHolder();
                // Row views are inflated only when there is no recycled view; recycled rows take
                // their holder from the tag.
                convertView = mInflater.inflate(R.layout.trip_detail_report_list_item, null, false);
                holder.dateTv = convertView.findViewById(R.id.tripDateTv);
                holder.distLabelTv = convertView.findViewById(R.id.distLabelTv);
                holder.distTravelTv = convertView.findViewById(R.id.distTravelTv);
                holder.maxSpeedLabelTv = convertView.findViewById(R.id.maxSpeedLabelTv);
                holder.maxSpeedTv = convertView.findViewById(R.id.maxSpeedTv);
                holder.driveTimeLabelTv = convertView.findViewById(R.id.driveTimeLabelTv);
                holder.driveTimeTv = convertView.findViewById(R.id.driveTimeTv);
                holder.stopTimeLabelTv = convertView.findViewById(R.id.stopTimeLabelTv);
                holder.stopTimeTv = convertView.findViewById(R.id.stopTimeTv);
                holder.totalTripLableTv = convertView.findViewById(R.id.totalTripLableTv);
                holder.totalTripsTv = convertView.findViewById(R.id.totalTripsTv);
                convertView.setTag(holder);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }

            TripReportModel.TripsDetail tripsDetail = getItem(position);
            holder.dateTv.setText(tripsDetail.date);

            holder.distLabelTv.setText(mLabels.distanceTravel);

            // A distance whose text is exactly "0" is shown without the mileage unit; any other
            // value, for example 40, is shown as "40", a space and the unit.
            String dstTravel = tripsDetail.distanceTraveled + "";
            if (!dstTravel.equalsIgnoreCase("0"))
                dstTravel = dstTravel + " " + mLabels.mileageUnit;
            holder.distTravelTv.setText(dstTravel);

            holder.maxSpeedLabelTv.setText(mLabels.maximumSpeed);

            String maxSpeed = tripsDetail.maxSpeed + "";
            // A max speed of "NA" in any letter case is shown bare; otherwise the speed unit
            // follows after a space.
            if (!maxSpeed.equalsIgnoreCase("NA"))
                maxSpeed = maxSpeed + " " + mLabels.speedUnit;
            holder.maxSpeedTv.setText(maxSpeed);

            holder.driveTimeLabelTv.setText(mLabels.driveTime);
            holder.driveTimeTv.setText(tripsDetail.driveTime);

            holder.stopTimeLabelTv.setText(mLabels.stopTime);
            holder.stopTimeTv.setText(tripsDetail.stopTime);

            holder.totalTripLableTv.setText(mLabels.totalTrips);
            holder.totalTripsTv.setText(tripsDetail.totalTrips);
            return convertView;
        }
    }

    /**
     * Caches one row's views in the row's tag so that recycled rows skip repeated findViewById
     * calls.
     */
    private class ListViewHolder {
        TextView dateTv, distLabelTv, distTravelTv, maxSpeedLabelTv, maxSpeedTv, avgLabelTv, avgSpeedTv
                , driveTimeLabelTv, driveTimeTv, stopTimeLabelTv, stopTimeTv, totalTripLableTv, totalTripsTv;
    }

    /**
     * Opens the detail list for the tapped day and skips the tap if the map has no entry for that
     * row's key.
     */
    private AdapterView.OnItemClickListener tripDetailItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast holds because setTripListAdapter only ever installs a
            // TripDetailListViewAdapter on this list.
            TripReportModel.TripsDetail mTripsDetail = ((TripDetailListViewAdapter) parent.getAdapter()).getItem(position);
            if (mTripsDetail != null) {
                // The detail fragment looks this value up in tripMap, so a day's date field must
                // equal its map key for the lookup to find the entry.
                String mTripDate = mTripsDetail.date;

                AppBaseActivity.replaceFragmentByTag(getActivity(),
                        TripReportSignalsListFragment.newInstance(mTripDate), true);
            }
        }
    };
}
