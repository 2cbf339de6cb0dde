/*
 * Shows a consolidated report list with one row per entry in the report singleton's data list.
 * Each row shows the date, the first and last ignition, the distance, the stop, moving and idle
 * durations and the maximum speed, each beside its label. onCreate caches the label set, and
 * onViewCreated sets an adapter only when the list holds data. The distance and maximum speed
 * values get their unit appended unless they read "NA".
 */
package com.weldaTo.trackingSystem.appFragments.coreTracking.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.ConsolidatedReportModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class ConsolidatedReportFragment extends AppBaseFragment {

  /**
   * Read in onCreate and used by every getView call, so rows depend on onCreate having run first.
   */
  private ConsolidatedReportModel.Labels mLabels;

  public static ConsolidatedReportFragment newInstance() {
    return new ConsolidatedReportFragment();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mLabels = ConsolidatedReportModel.getInstance().response.labels;
  }

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_consolidated_reports_list, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.mAQuery = new AQuery(getActivity(), view);
    setConsolidatedReportListAdapter();
  }

  private void setConsolidatedReportListAdapter() {
    ArrayList<ConsolidatedReportModel.ReportData> dataList =
        ConsolidatedReportModel.getInstance().response.reportDataList;
    // When the list is null or empty, no adapter is set and the list view stays blank, which
    // avoids a null list in getCount.
    if (dataList != null && !dataList.isEmpty()) {
      // The lookup goes through the query helper scoped to this fragment's root view, set on the
      // line above.
      mAQuery.id(R.id.consolidatedReportLV).getListView()
          .setAdapter(new ConsolidatedListViewAdapter(dataList));
    }
  }

  private class ConsolidatedListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Holds the same list object the model holds, not a copy, so changes to the model's list show
     * up on the next refresh.
     */
    private ArrayList<ConsolidatedReportModel.ReportData> dataList;

    public ConsolidatedListViewAdapter(ArrayList<ConsolidatedReportModel.ReportData> dataList) {
      this.mInflater = LayoutInflater.from(getActivity());
      this.dataList = dataList;
    }

    @Override public int getCount() {
      return dataList.size();
    }

    @Override public ConsolidatedReportModel.ReportData getItem(int position) {
      return dataList.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ListViewHolder holder;
      // A new row is inflated and its views cached in a holder only when there is no row to
      // recycle. A recycled row returns its holder from the tag.
      if (convertView == null) {
        holder = new ListViewHolder();
        convertView = mInflater.inflate(R.layout.consolidated_report_list_item, null, false);
        holder.dateTv = convertView.findViewById(R.id.reportDateTv);

        holder.firstIgnLabelTv = convertView.findViewById(R.id.firstIgnLabelTv);
        holder.firstIgnTv = convertView.findViewById(R.id.firstIgnTv);
        holder.lastIgnLabelTv = convertView.findViewById(R.id.lastIgnLabelTv);
        holder.lastIgnTv = convertView.findViewById(R.id.lastIgnTv);
        holder.distTravelLabelTv = convertView.findViewById(R.id.distTravelLabelTv);
        holder.distTravelTv = convertView.findViewById(R.id.distTravelTv);
        holder.stopDurationLabelTv = convertView.findViewById(R.id.stopDurationLabelTv);
        holder.stopDurationTv = convertView.findViewById(R.id.stopDurationTv);
        holder.moveDurationLabelTv = convertView.findViewById(R.id.moveDurationLabelTv);
        holder.moveDurationTv = convertView.findViewById(R.id.moveDurationTv);
        holder.idleDurationLableTv = convertView.findViewById(R.id.idleDurationLableTv);
        holder.idleDurationTv = convertView.findViewById(R.id.idleDurationTv);
        holder.maxSpeedLabelTv = convertView.findViewById(R.id.maxSpeedLabelTv);
        holder.maxSpeedTv = convertView.findViewById(R.id.maxSpeedTv);

        convertView.setTag(holder);
      } else {
        holder = (ListViewHolder) convertView.getTag();
      }

      ConsolidatedReportModel.ReportData reportData = getItem(position);
      // Every row's values come from this nested object, not from the row data itself.
      ConsolidatedReportModel.DateWiseData dateWiseData = reportData.dateWiseData;
      holder.dateTv.setText(reportData.date);
      holder.firstIgnLabelTv.setText(mLabels.firstIgnition);
      holder.firstIgnTv.setText(dateWiseData.firstIgnition);
      holder.lastIgnLabelTv.setText(mLabels.lastIgnition);
      holder.lastIgnTv.setText(dateWiseData.lastIgnition);
      holder.distTravelLabelTv.setText(mLabels.distanceTravel);
      String distTravel = dateWiseData.mileageTravel;
      // A distance of "NA", in any case, is shown alone. Any other value, for example "120", gets
      // a space and the mileage unit.
      if (!distTravel.equalsIgnoreCase("NA")) {
        distTravel = dateWiseData.mileageTravel + " " + mLabels.mileageUnit;
      }
      holder.distTravelTv.setText(distTravel);
      holder.stopDurationLabelTv.setText(mLabels.stopDuration);
      holder.stopDurationTv.setText(dateWiseData.stopDuration);
      holder.moveDurationLabelTv.setText(mLabels.movementDuration);
      holder.moveDurationTv.setText(dateWiseData.movingDuration);
      holder.idleDurationLableTv.setText(mLabels.idleDuration);
      holder.idleDurationTv.setText(dateWiseData.idleDuration);
      holder.maxSpeedLabelTv.setText(mLabels.maximumSpeed);
      // The maximum speed is converted to text by concatenation, unlike the distance, which is
      // already a string.
      String maxSpeed = "" + dateWiseData.maxSpeed;
      // Uses the same rule as the distance: "NA" is shown alone, and any other value gets a space
      // and the speed unit.
      if (!maxSpeed.equalsIgnoreCase("NA")) {
        maxSpeed = maxSpeed + " " + mLabels.speedUnit;
      }
      holder.maxSpeedTv.setText(maxSpeed);

      return convertView;
    }
  }

  /**
   * Holds the row's label and value views together, so rebinding a recycled row needs no id
   * lookups.
   */
  private class ListViewHolder {
    TextView dateTv;
    TextView firstIgnLabelTv;
    TextView firstIgnTv;
    TextView lastIgnLabelTv;
    TextView lastIgnTv;
    TextView distTravelLabelTv;
    TextView distTravelTv;
    TextView stopDurationLabelTv;
    TextView stopDurationTv;
    TextView moveDurationLabelTv;
    TextView moveDurationTv;
    TextView idleDurationLableTv;
    TextView idleDurationTv;
    TextView maxSpeedLabelTv;
    TextView maxSpeedTv;
  }
}
