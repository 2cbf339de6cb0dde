/*
 * Shows one tab of alerts as a list read directly from the alertList of the shared AllAlertsModel
 * singleton. It offers pull-to-refresh, paged loading at the end of the list, keyword search and a
 * multi-select delete mode. Each server call passes a CallBack that names the method to run on
 * reply: allAlertsCallback replaces the model and rebuilds the adapter, while
 * loadMoreAlertCallback appends to the list. A long press turns on selection mode
 * (isCheckedEnable), which shows checkboxes and the delete button and blocks refresh and
 * load-more. A successful delete or a back press turns it off. The parent pager calls
 * setBackListener so this fragment receives back presses while its tab is current.
 */
package com.weldaTo.trackingSystem.appFragments.coreTracking.alerts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appDataModels.AllAlertsModel;
import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiAlertsLabelModel;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.AlertService;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appUtils.AppDataUtil;
import com.weldaTo.trackingSystem.appUtils.DialogUtil;
import com.androidquery.AQuery;
import com.demievil.library.RefreshLayout;

import java.util.ArrayList;

public class AllAlertsFragment extends AppBaseFragment implements View.OnClickListener{
    private AlertService mAlertService;
    private EditText searchEdt;
    private Button searchBtn;
    private ListView alertListView;
    private AlertListAdapter mAlertListAdapter;
    private RefreshLayout mRefreshLayout;
    private View mListFooterView;
    private UiAlertsLabelModel mLabels;
    /**
     * Set while a load-more request is pending, so a second scroll to the end does not send a
     * duplicate request.
     */
    private boolean isLoadingMore;
    /**
     * Tells allAlertsCallback that the reply comes from a pull refresh. That matters because
     * refresh and first load share one callback method.
     */
    private boolean isRefreshing;
    /**
     * Selection mode flag. The adapter reads it to show checkboxes, and the refresh, load-more,
     * click and back handlers read it to change what they do.
     */
    private boolean isCheckedEnable;

    /**
     * Method names handed to CallBack. ON_REFRESH and FIRST_LOAD name the same method, and
     * isRefreshing tells the two cases apart.
     */
    private static String ON_REFRESH = "allAlertsCallback";
    private static String ON_LOAD_MORE = "loadMoreAlertCallback";
    private static String FIRST_LOAD = "allAlertsCallback";
    /**
     * Page size, sent to the server as text.
     */
    private static String pageLimit = "20";

    public static AllAlertsFragment newInstance() {
        AllAlertsFragment instance = new AllAlertsFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlertService = new AlertService(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_alerts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);
        initView();
        // First load with the progress indicator shown; it fills the list and sets the labels.
        getAllAlerts("0", FIRST_LOAD, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shown again: reload, as the unread and read tabs may have deleted alerts.
        if (isVisibleToUser && isResumed() && mAlertListAdapter != null && !isCheckedEnable) {
            getAllAlerts("0", FIRST_LOAD, true);
        }
    }

    private void initView() {
        alertListView = (ListView) mAQuery.id(R.id.allAlertLv).getView();
        mRefreshLayout = (RefreshLayout) mAQuery.id(R.id.refreshLayout).getView();
        // The footer is added here, before setAlertListAdapter sets any adapter, and stays hidden
        // until a load-more is running.
        mListFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_footer, null, false);
        alertListView.addFooterView(mListFooterView);
        mListFooterView.setVisibility(View.GONE);
        mRefreshLayout.setChildView(alertListView);
        alertListView.setOnScrollListener(listScrollListener);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mRefreshLayout.setOnLoadListener(mLoadMoreListener);
        searchEdt = mAQuery.id(R.id.searchEdt).getEditText();
        searchBtn = mAQuery.id(R.id.searchBtn).getButton();
        searchBtn.setOnClickListener(this);
        // The search box appears only in dashboard mode, using the flag stored by
        // AlertsPagerFragment.
        if(WeldaToApplication.mPref.getAlertFromDashboard()) {
            mAQuery.id(R.id.llSearchBox).visible();
        } else {
            mAQuery.id(R.id.llSearchBox).gone();
        }
        mAQuery.id(R.id.btnDelete).clicked(this);
        // The read button is always hidden in this tab, so delete is the only bulk action offered.
        mAQuery.id(R.id.btnRead).gone();
    }

    /**
     * startRecord is the offset of the first record wanted. In dashboard mode the tracker id is
     * the literal "NULL"; otherwise it is the current tracker's id. The reply is parsed into the
     * singleton model and passed to the method named by callbackMethod.
     */
    public  void getAllAlerts(String startRecord, String callbackMethod, boolean progress) {
        String trackerId = "NULL";
        if(!WeldaToApplication.mPref.getAlertFromDashboard()) {
            trackerId = AppDataUtil.getInstance().getTrackerId();
        }
        mAlertService.getAlerts(getSearchKeyWord(), AlertService.ALL_ALERTS, startRecord, pageLimit, trackerId,
                AllAlertsModel.getInstance(),new CallBack(this,callbackMethod),progress);
    }

    private String getSearchKeyWord() {
        String keyword = "" + searchEdt.getText().toString();
        // An empty search box is sent as the keyword "0".
        if(keyword.isEmpty()) {
            keyword = "0";
        }
        return keyword;
    }

    /**
     * Any code other than "2" shows the server message and leaves the current adapter in place. A
     * refresh reply only stops the spinner. First-load and search replies also apply the labels,
     * so mLabels keeps its earlier value across refreshes.
     */
    public void allAlertsCallback(Object caller, Object model) {
        AllAlertsModel.getInstance().setModel((AllAlertsModel) model);
        if ((AllAlertsModel.getInstance().response.code + "").equalsIgnoreCase("2")) {
            setAlertListAdapter();
        }else{
            showToast(AllAlertsModel.getInstance().response.message);
        }
        if(isRefreshing) {
                isRefreshing = false;
                mRefreshLayout.setRefreshing(false);
        } else {
            mLabels = AllAlertsModel.getInstance().response.labels;
            searchBtn.setText(mLabels.search);
            searchEdt.setHint(mLabels.search);
            mAQuery.id(R.id.btnDelete).text(mLabels.Delete);
        }
    }


    /**
     * The reply is checked on its own object and merged into the singleton only on success. Either
     * way the loading flag is cleared and the footer hidden, so after a failed page the user can
     * scroll again to retry.
     */
    public void loadMoreAlertCallback(Object caller, Object model) {
        if ((((AllAlertsModel) model).response.code + "").equalsIgnoreCase("2")) {
            AllAlertsModel.getInstance().appendList((AllAlertsModel) model);
            notifyListAdapter();
        }else{
            showToast(((AllAlertsModel) model).response.message);
        }
        isLoadingMore =  false;
        mRefreshLayout.setLoading(false);
        mListFooterView.setVisibility(View.GONE);
    }



    /**
     * A new adapter is built on every full load, and setting it returns the list to its top. The
     * click listeners are attached only here, so rows react only once data has arrived.
     */
    private void setAlertListAdapter() {
        mAlertListAdapter = null;
        mAlertListAdapter = new AlertListAdapter();
        alertListView.setAdapter(mAlertListAdapter);
        alertListView.setOnItemLongClickListener(alertListItemLongClickListener);
        alertListView.setOnItemClickListener(alertListItemClickListener);
    }

    private void notifyListAdapter() {
        mAlertListAdapter.notifyDataSetChanged();
    }



    /**
     * Holds no copy of the data: every call reads the singleton's alertList, so rows appended by
     * appendList appear after notifyDataSetChanged.
     */
    private class AlertListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public AlertListAdapter() {
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return AllAlertsModel.getInstance().response.alertList.size();
        }

        @Override
        public AllAlertsModel.Alert getItem(int position) {
            return AllAlertsModel.getInstance().response.alertList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder holder;
            // Rows are recycled: a new row is inflated only when no old one is offered, and its
            // child views are cached in a ListViewHolder tag.
            if (convertView == null) {
                holder = new ListViewHolder();
                convertView = mInflater.inflate(R.layout.alerts_list_item,null,false);
                holder.alertTitleTv =  convertView.findViewById(R.id.alertTitleTv);
                holder.alertTextTv = convertView.findViewById(R.id.alertDescriptionTv);
                holder.alertDateTv = convertView.findViewById(R.id.alertDateTv);
                holder.alertChkBox = convertView.findViewById(R.id.alertChkBox);
                convertView.setTag(holder);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }
            AllAlertsModel.Alert alert = getItem(position);
            holder.alertTitleTv.setText(alert.alarmName);
            holder.alertTextTv.setText(alert.text);
            holder.alertDateTv.setText(alert.TrackerTime);
            int checkBoxVisibility = View.GONE;
            if(isCheckedEnable) {
                checkBoxVisibility = View.VISIBLE;
            }
            // The checked state is set on every bind, because a recycled row would otherwise keep
            // the tick of the alert it showed before.
            holder.alertChkBox.setChecked(alert.isSelected);
            holder.alertChkBox.setVisibility(checkBoxVisibility);
            // A fresh listener on each bind captures this row's position, so tapping the checkbox
            // toggles the same alert as tapping the row.
            holder.alertChkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(position);
                }
            });
            return convertView;
        }

        /**
         * Leaving selection mode clears every isSelected flag, so the next session starts with
         * nothing selected. The redraw then shows or hides the checkboxes.
         */
        public void setCheckedEnable(boolean isEnable) {
            isCheckedEnable = isEnable;
            if(!isCheckedEnable) {
                clearSelection();
            }
            notifyDataSetChanged();
        }

        /**
         * Flips the flag on the model item itself; for example, a selected alert becomes
         * unselected. The redraw updates its checkbox.
         */
        public void setSelection(int position) {
            AllAlertsModel.getInstance().response.alertList.get(position).isSelected = !AllAlertsModel.getInstance().response.alertList.get(position).isSelected;
            notifyDataSetChanged();
        }

        /**
         * Builds a new list of the selected alerts in list order. It is empty when nothing is
         * selected.
         */
        public ArrayList<AllAlertsModel.Alert> getSelectionList() {
            ArrayList<AllAlertsModel.Alert> tempList = new ArrayList<>();
            for(AllAlertsModel.Alert alert : AllAlertsModel.getInstance().response.alertList) {
                if(alert.isSelected) {
                    tempList.add(alert);
                }
            }
            return tempList;
        }

        public void clearSelection() {
            int size = AllAlertsModel.getInstance().response.alertList.size();
            for(int i = 0; i < size; i++) {
                AllAlertsModel.getInstance().response.alertList.get(i).isSelected =false;
            }
        }

    }

    private class ListViewHolder {
        TextView alertTitleTv;
        TextView alertTextTv;
        TextView alertDateTv;
        CheckBox alertChkBox;

    }


    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Takes the top edge of the first visible row, or 0 when the list is empty or not yet
            // set.
            int top = (alertListView == null || alertListView.getChildCount() == 0) ?
                    0 : alertListView.getChildAt(0).getTop();
            // Pull-to-refresh works only when the first visible row is not cut off at the top. For
            // example, a top of -12 disables it and 0 enables it.
            mRefreshLayout.setEnabled(top >= 0);
        }
    } ;

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // In selection mode a pull is cancelled at once and no request is sent.
            if(isCheckedEnable){
                mRefreshLayout.setRefreshing(false);
            }else{
                mRefreshLayout.setRefreshing(true);
                // isRefreshing must be set before the request so the reply only stops this
                // spinner. Progress is false because the spinner already shows that a load is
                // under way.
                isRefreshing = true;
                getAllAlerts("0", ON_REFRESH, false);
            }

        }
    } ;

    private RefreshLayout.OnLoadListener mLoadMoreListener =  new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            if(isCheckedEnable) return;
            // A load triggered while another is pending only stops the new indicator.
            if(isLoadingMore) {
                mRefreshLayout.setLoading(false);
            } else {
                isLoadingMore = true;
                mRefreshLayout.setLoading(true);
                mListFooterView.setVisibility(View.VISIBLE);
                // The offset is the number of alerts already loaded. For example, with 20 rows the
                // request asks from record "20" for the next 20.
                String startRecord = String.valueOf(AllAlertsModel.getInstance().response.alertList.size());
                getAllAlerts(startRecord, ON_LOAD_MORE, false);
            }
        }
    } ;

    private AdapterView.OnItemClickListener alertListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Outside selection mode, taps on a row do nothing.
            if(isCheckedEnable) {
                mAlertListAdapter.setSelection(position);
            }
        }
    };

    private AdapterView.OnItemLongClickListener alertListItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Any long press turns on selection mode without selecting the pressed row. Returning
            // true consumes the press, so no click follows it.
            setListSelection(true);
            return  true;
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBtn:
                getAllAlerts("0", FIRST_LOAD, true);
                break;
            case R.id.btnDelete:
                // Delete does nothing until data has loaded and at least one alert is selected.
                // The selection is read again when the user confirms, and the alertId passed to
                // the dialog callback is not used.
                if(mAlertListAdapter!= null) {
                    if(!mAlertListAdapter.getSelectionList().isEmpty()) {
                        DialogUtil.showConfirmationDialog(getActivity(),"", mLabels.sureMsg, mLabels.yes, mLabels.no, new DialogUtil.OnConfirmationYesClick() {
                            @Override
                            public void onConfirmYesClicked(String alertId) {
                                deleteAlerts(mAlertListAdapter.getSelectionList());
                            }
                        });
                    }
                }
                break;
        }
    }

    private void readAlerts(ArrayList<AllAlertsModel.Alert> dataList) {
        // An empty selection gives an empty string, and no request is sent.
        String readAlertsIds = getCommaSepIds(dataList);
        if(!readAlertsIds.isEmpty()) {
            mAlertService.readAlerts(readAlertsIds, new CallBack(this, "readAlertsCallback"), false);
        }
    }

    /**
     * On code "2" the list is reloaded from offset 0 and selection mode ends.
     */
    public void readAlertsCallback(Object caller, Object model) {
        GeneralModel.getInstance().setModel((GeneralModel) model);
        if((GeneralModel.getInstance().response.code +"").equalsIgnoreCase("2")) {
            getAllAlerts("0", FIRST_LOAD, true);
            setListSelection(false);
        }
    }

    private void deleteAlerts(ArrayList<AllAlertsModel.Alert> dataList) {
        String deleteAlertIds = getCommaSepIds(dataList);
        if(!deleteAlertIds.isEmpty()) {
            mAlertService.deleteAlerts(deleteAlertIds, new CallBack(this,"deleteAlertsCallback"), true);
        }
    }

    /**
     * On code "2" the list is reloaded from offset 0 and selection mode ends, which also clears
     * the flags of alerts that were not deleted. On other codes the selection is kept.
     */
    public void deleteAlertsCallback(Object caller, Object model) {
        GeneralModel.getInstance().setModel((GeneralModel) model);
        if((GeneralModel.getInstance().response.code +"").equalsIgnoreCase("2")) {
            getAllAlerts("0", FIRST_LOAD, true);
            setListSelection(false);
        }
    }


    /**
     * Joins alertID values with commas and drops the last comma. For example, IDs 5 and 9 give
     * "5,9," and then "5,9"; an empty list gives "".
     */
    private String getCommaSepIds(ArrayList<AllAlertsModel.Alert> datalist) {
        String ids = "";
        if(!datalist.isEmpty() && datalist.size() > 0) {
            for(AllAlertsModel.Alert alert : datalist) {
                ids = ids + (alert.alertID + ",");
            }
        }
        if(!ids.isEmpty()) {
            ids = ids.substring(0, (ids.length() -1));
        }
        return ids;
    }




    @Override
    public void onCustomBackPress() {
        // The first back press in selection mode only leaves that mode; the base back handling
        // runs only outside it.
        if(isCheckedEnable) {
            setListSelection(false);
        } else {
            super.onCustomBackPress();
        }
    }

    /**
     * Needs mAlertListAdapter to be set. Leaving hides the whole bottom bar, and entering shows
     * both the bar and the delete button.
     */
    private void setListSelection(boolean enable) {
        mAlertListAdapter.setCheckedEnable(enable);
        if (enable) {
            mAQuery.id(R.id.llBottomBtn).visible();
            mAQuery.id(R.id.btnDelete).visible();
        } else {
            mAQuery.id(R.id.llBottomBtn).gone();
        }
    }


    /**
     * Registers this fragment as the back handler through a static setter on AppBaseActivity.
     * AlertsPagerFragment calls this whenever this tab becomes current.
     */
    public void setBackListener() {
        AppBaseActivity.setOnCustomBackPressListener(this);
    }
}
