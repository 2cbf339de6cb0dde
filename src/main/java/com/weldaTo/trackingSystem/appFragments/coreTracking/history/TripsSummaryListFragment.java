/*
 * Shows a list with one row per entry in the trip history singleton's trip map, and opens a trip
 * data screen for the date of whichever row the user taps. onCreate reads the shared label set and
 * sets the action bar title. onViewCreated then binds the list to an adapter that looks up each
 * row's summary by key. Each row pairs a label from that label set with a value from the row's
 * summary, and adds a unit to the speed and distance values unless the value reads "NA".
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
import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

public class TripsSummaryListFragment extends AppBaseFragment {

  private ListView tripDetailListView;
  /**
   * Shared by onCreate and every getView call, so rows can be bound only after onCreate has filled
   * it.
   */
  private UiHistoryModel mLabels;

  public static TripsSummaryListFragment newInstance() {
    return new TripsSummaryListFragment();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mLabels = TripHistoryModel.getInstance().response.labels;
    setActionBarTitle(mLabels.pageTitle);
  }

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_trips_detail, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The query helper is scoped to the inflated root, so the id lookup in initViews searches only
    // this fragment's layout.
    this.mAQuery = new AQuery(getActivity(), view);
    initViews();
    // Must run after initViews, which gives the list view this step binds.
    setTripListAdapter();
  }

  private void initViews() {
    tripDetailListView = mAQuery.id(R.id.tripsDetailLV).getListView();
  }

  private void setTripListAdapter() {
    // The click listener is a field initializer and exists from construction, so it is never null
    // when attached here.
    tripDetailListView.setAdapter(new TripDetailListViewAdapter());
    tripDetailListView.setOnItemClickListener(tripDetailItemClickListener);
  }

  /**
   * The row order is fixed by the map's key order at the moment the adapter is built.
   */
  private class TripDetailListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String> keys;

    public TripDetailListViewAdapter() {
      this.mInflater = LayoutInflater.from(getActivity());
      // Copies the keys into a list, so later additions to the map do not change the row count,
      // while getItem still reads the live map.
      keys = new ArrayList<>(TripHistoryModel.getInstance().response.tripMap.keySet());
    }

    @Override public int getCount() {
      return keys.size();
    }

    @Override public TripHistoryModel.TripsDetail getItem(int position) {
      // Returns null if the key has been removed from the map since the adapter was built.
      return TripHistoryModel.getInstance().response.tripMap.get(keys.get(position));
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      // The holder is created once per inflated row and kept as its tag. A recycled row reuses its
      // cached views instead of searching again by id.
      ListViewHolder holder;
      if (convertView == null) {
        holder = new ListViewHolder();
        convertView = mInflater.inflate(R.layout.trip_detail_list_item, null, false);
        holder.dateTv = convertView.findViewById(R.id.tripDateTv);
        holder.avgLabelTv = convertView.findViewById(R.id.avgLabelTv);
        holder.avgSpeedTv = convertView.findViewById(R.id.avgSpeedTv);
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

      TripHistoryModel.TripsDetail tripsDetail = getItem(position);
      holder.dateTv.setText(tripsDetail.date);
      holder.avgLabelTv.setText(mLabels.averageSpeed);
      // Concatenating with an empty string turns the value into text whatever its type, and a null
      // value becomes the text "null".
      String avgSpeed = "" + tripsDetail.averageSpeed;
      // A value of "NA", in any case, is shown alone. Any other value gets a space and the speed
      // unit, so 45 becomes "45 " followed by the unit label.
      if (!avgSpeed.equalsIgnoreCase("NA")) {
        avgSpeed = avgSpeed + " " + mLabels.speedUnit;
      }
      holder.avgSpeedTv.setText(avgSpeed);

      holder.distLabelTv.setText(mLabels.distanceTravel);
      String distTravel = "" + tripsDetail.distanceTraveled;
      if (!distTravel.equalsIgnoreCase("NA")) {
        distTravel = distTravel + " " + mLabels.mileageUnit;
      }
      holder.distTravelTv.setText(distTravel);

      holder.maxSpeedLabelTv.setText(mLabels.maximumSpeed);
      String maxSpeed = "" + tripsDetail.maxSpeed;
      if (!maxSpeed.equalsIgnoreCase("NA")) {
        maxSpeed = maxSpeed + " " + mLabels.speedUnit;
      }

      holder.maxSpeedTv.setText(maxSpeed);
      holder.driveTimeLabelTv.setText(mLabels.driveTime);
      // The time and trip count values are shown as received, with no unit added.
      holder.driveTimeTv.setText(tripsDetail.totalDriveTime);

      holder.stopTimeLabelTv.setText(mLabels.stopTime);
      holder.stopTimeTv.setText(tripsDetail.totalStopTime);
      holder.totalTripLableTv.setText(mLabels.totalTrips);
      holder.totalTripsTv.setText(tripsDetail.totalTrip);

      return convertView;
    }
  }

  private class ListViewHolder {
    TextView dateTv;
    TextView avgLabelTv;
    TextView avgSpeedTv;
    TextView distLabelTv;
    TextView distTravelTv;
    TextView maxSpeedLabelTv;
    TextView maxSpeedTv;
    TextView driveTimeLabelTv;
    TextView driveTimeTv;
    TextView stopTimeLabelTv;
    TextView stopTimeTv;
    TextView totalTripLableTv;
    TextView totalTripsTv;
  }

  /**
   * Looks the summary up again through the list's adapter and opens the detail screen for that
   * row's date. The null check skips taps on a key that has left the map.
   */
  private AdapterView.OnItemClickListener tripDetailItemClickListener = new AdapterView.OnItemClickListener() {
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      TripHistoryModel.TripsDetail mTripsDetail = ((TripDetailListViewAdapter) parent.getAdapter()).getItem(position);
      if (mTripsDetail != null) {
        String mTripDate = mTripsDetail.date;
        AppBaseActivity.replaceFragmentByTag(getActivity(), TripDataListFragment.newInstance(mTripDate), true);
      }
    }
  };
}
