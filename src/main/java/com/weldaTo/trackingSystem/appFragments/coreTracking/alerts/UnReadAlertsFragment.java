/*
 * Lists one page of alerts at a time from AlertService and lets the user act on a selection of
 * them. onViewCreated wires the views in initView and then asks for record 0; alertsCallback keeps
 * the reply in mAlertsModel, which the adapter reads row by row, while loadMoreAlertCallback
 * appends further pages to it. A long-click turns on selection mode, the bottom buttons send the
 * selected ids after a confirmation, and changeAlertsCallback ends the mode and asks for record 0
 * again. Each full load also supplies the labels used by the search box and the confirmation
 * dialog, and a successful one writes the unread count into the shared AllAlertsModel labels.
 */
package com.weldaTo.trackingSystem.appFragments.coreTracking.alerts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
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
import com.weldaTo.trackingSystem.appDataModels.UnreadAlertsModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.AlertService;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appUtils.AppDataUtil;
import com.weldaTo.trackingSystem.appUtils.DialogUtil;
import com.androidquery.AQuery;
import com.demievil.library.RefreshLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

/**
 * Unread alert tab, and the base of the read tab (ReadAlertsFragment), on the layout of
 * AllAlertsFragment: search, pull-to-refresh, paged loading, and a selection mode started by
 * long-click for deleting alerts, or marking unread ones read. The unread and read tabs live side
 * by side in the pager, so each keeps its own rows, and a tab shown again reloads them, as the
 * other tabs may have read or deleted some.
 */
public class UnReadAlertsFragment extends AppBaseFragment implements View.OnClickListener{
    /**
     * Created in onCreate, so it exists before the first request in onViewCreated.
     */
    private AlertService mAlertService;
    private EditText searchEdt;
    private Button searchBtn;
    private ListView alertListView;
    /**
     * Rebuilt on each successful full load and null until the first one, which is why the reload
     * and button paths check it.
     */
    private AlertListAdapter mAlertListAdapter;
    private RefreshLayout mRefreshLayout;
    /**
     * Footer row shown only while a further page is on its way.
     */
    private View mListFooterView;
    /**
     * Taken from the reply of every load that isn't a pull-to-refresh, successful or not; the
     * confirmation dialog reads its texts.
     */
    private UiAlertsLabelModel mLabels;
    /**
     * The rows on screen; null until the first reply with code 2, and paging is ignored while it
     * is null.
     */
    private UnreadAlertsModel mAlertsModel;
    /**
     * True from the start of a page request until loadMoreAlertCallback, so a second trigger sends
     * no duplicate request.
     */
    private boolean isLoadingMore;
    /**
     * Set only by onRefresh; tells alertsCallback that the reply came from a pull-to-refresh.
     */
    private boolean isRefreshing;
    /**
     * Selection mode: shows the row check boxes and blocks refresh, paging and the reload on
     * becoming visible.
     */
    private boolean isCheckedEnable;

    // Names of this class's methods handed to CallBack.
    private static String ON_REFRESH = "alertsCallback";
    private static String ON_LOAD_MORE = "loadMoreAlertCallback";
    /**
     * FIRST_LOAD names the same method as ON_REFRESH; alertsCallback tells the two apart by
     * isRefreshing.
     */
    private static String FIRST_LOAD = "alertsCallback";
    /**
     * Page size sent with each request; with 20, the second page starts at record 20.
     */
    private static String pageLimit = "20";

    public static UnReadAlertsFragment newInstance() {
        UnReadAlertsFragment instance = new UnReadAlertsFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    /** The alert type this tab lists. */
    protected String getAlertType() {
        // ReadAlertsFragment overrides this with READ_ALERTS; the value also decides in
        // setListSelection whether the Read button appears.
        return AlertService.UNREAD_ALERTS;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the host activity once per fragment instance.
        mAlertService = new AlertService(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ids used below (allAlertLv, refreshLayout, searchEdt, searchBtn, llSearchBox,
        // btnDelete, btnRead, llBottomBtn) must exist in this shared layout.
        return inflater.inflate(R.layout.fragment_all_alerts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);
        // initView must come first: getAlerts reads the search box through getSearchKeyWord, which
        // needs searchEdt.
        initView();
        // Record 0 with a progress indicator; the reply goes to alertsCallback.
        getAlerts("0", FIRST_LOAD, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shown again after its first load: reload, unless rows are being selected.
        if (isVisibleToUser && isResumed() && mAlertListAdapter != null && !isCheckedEnable) {
            getAlerts("0", FIRST_LOAD, true);
        }
    }

    private void initView() {
        alertListView = (ListView) mAQuery.id(R.id.allAlertLv).getView();
        mRefreshLayout = (RefreshLayout) mAQuery.id(R.id.refreshLayout).getView();
        // The footer is added before any adapter is set, which older ListView versions require for
        // addFooterView.
        mListFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_footer, null, false);
        alertListView.addFooterView(mListFooterView);
        mListFooterView.setVisibility(View.GONE);
        // RefreshLayout is told which child scrolls, so its pull gestures apply to this list.
        mRefreshLayout.setChildView(alertListView);
        alertListView.setOnScrollListener(listScrollListener);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mRefreshLayout.setOnLoadListener(mLoadMoreListener);
        searchEdt = mAQuery.id(R.id.searchEdt).getEditText();
        searchBtn = mAQuery.id(R.id.searchBtn).getButton();
        searchBtn.setOnClickListener(this);
        // The search box is shown only when the dashboard flag is set; in that case getAlerts also
        // sends the text "NULL" as tracker id.
        if(WeldaToApplication.mPref.getAlertFromDashboard()) {
            mAQuery.id(R.id.llSearchBox).visible();
        } else {
            mAQuery.id(R.id.llSearchBox).gone();
        }
        mAQuery.id(R.id.btnDelete).clicked(this);
        mAQuery.id(R.id.btnRead).clicked(this);
    }

    public void getAlerts(String startRecord, String callbackMethod, boolean progress) {
        // Default for the dashboard case; otherwise the tracker id currently held by AppDataUtil
        // is sent.
        String trackerId = "NULL";
        if(!WeldaToApplication.mPref.getAlertFromDashboard()) {
            trackerId = AppDataUtil.getInstance().getTrackerId();
        }
        // Each request sends keyword, tab type, first record, page size and tracker id; the reply
        // is handed to the method of this fragment named by callbackMethod.
        mAlertService.getAlerts(getSearchKeyWord(), getAlertType(), startRecord, pageLimit, trackerId,
                UnreadAlertsModel.getInstance(), new CallBack(this, callbackMethod), progress);
    }

    private String getSearchKeyWord() {
        String keyword = "" + searchEdt.getText().toString();
        // An empty box is sent as "0"; any other text goes as typed, spaces included.
        if(keyword.isEmpty()) {
            keyword = "0";
        }
        return keyword;
    }

    /**
     * Replaces this tab's rows (first load, search, refresh, reload after read or delete).
     */
    public void alertsCallback(Object caller, Object model) {
        UnreadAlertsModel alerts = (UnreadAlertsModel) model;
        // The code is turned into text before comparing, so the check works whether the reply
        // holds a number or a string, and a null code gives "null" instead of an exception; only 2
        // counts as success.
        if ((alerts.response.code + "").equalsIgnoreCase("2")) {
            mAlertsModel = alerts;
            setAlertListAdapter();
            // The badge changes only on success.
            updateUnreadBadge(alerts.response.labels.totalUnread);
        }else{
            showToast(alerts.response.message);
        }
        // After a refresh only the spinner is stopped; any other load applies this reply's labels
        // to the search box and bottom buttons, even when the code wasn't 2.
        if(isRefreshing) {
            isRefreshing = false;
            mRefreshLayout.setRefreshing(false);
        } else {
            mLabels = alerts.response.labels;
            searchBtn.setText(mLabels.search);
            searchEdt.setHint(mLabels.search);
            mAQuery.id(R.id.btnDelete).text(mLabels.Delete);
            mAQuery.id(R.id.btnRead).text(mLabels.readAlerts);
        }
    }

    public void loadMoreAlertCallback(Object caller, Object model) {
        UnreadAlertsModel alerts = (UnreadAlertsModel) model;
        if ((alerts.response.code + "").equalsIgnoreCase("2")) {
            // Appends to the rows already shown; e.g. 20 rows plus a page of 20 gives 40, and the
            // next page then starts at record 40.
            mAlertsModel.response.alertList.addAll(alerts.response.alertList);
            mAlertListAdapter.notifyDataSetChanged();
        }else{
            showToast(alerts.response.message);
        }
        // The loading state is cleared on failure too, so the next pull can ask for the same page
        // again.
        isLoadingMore =  false;
        mRefreshLayout.setLoading(false);
        mListFooterView.setVisibility(View.GONE);
    }

    /**
     * The unread tab's badge shows the count the last load brought: the pager's tabs are built
     * again from the shared labels.
     */
    private void updateUnreadBadge(int totalUnread) {
        // The tab strip lives in the parent fragment's view; without a parent or its view nothing
        // changes.
        View pagerView = getParentFragment() == null ? null : getParentFragment().getView();
        if (pagerView != null && AllAlertsModel.getInstance().response.labels != null) {
            // The count goes into the shared labels first, then setViewPager makes the tab strip
            // rebuild its tabs, which read those labels.
            AllAlertsModel.getInstance().response.labels.totalUnread = totalUnread;
            ((SmartTabLayout) pagerView.findViewById(R.id.viewPagerTab))
                    .setViewPager((ViewPager) pagerView.findViewById(R.id.alertPager));
        }
    }

    private void setAlertListAdapter() {
        // A new adapter for every full load; it reads mAlertsModel directly, so the rows follow
        // whatever model that field holds.
        mAlertListAdapter = new AlertListAdapter();
        alertListView.setAdapter(mAlertListAdapter);
        // The item listeners are set here, after the first success, so clicks do nothing before
        // rows exist.
        alertListView.setOnItemLongClickListener(alertListItemLongClickListener);
        alertListView.setOnItemClickListener(alertListItemClickListener);
    }

    private class AlertListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public AlertListAdapter() {
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // Only reached once mAlertsModel is set, since the adapter is created after a
            // successful reply.
            return mAlertsModel.response.alertList.size();
        }

        @Override
        public UnreadAlertsModel.Alert getItem(int position) {
            return mAlertsModel.response.alertList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions; an alert's own alertID is used only when sending a selection.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListViewHolder holder;
            // A recycled row keeps its holder in the view's tag, so findViewById runs once per
            // created row.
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
            UnreadAlertsModel.Alert alert = getItem(position);
            holder.alertTitleTv.setText(alert.alarmName);
            holder.alertTextTv.setText(alert.text);
            holder.alertDateTv.setText(alert.TrackerTime);
            // Check state and visibility come from the model on every bind, so a recycled row
            // never keeps the mark of the row it showed before.
            holder.alertChkBox.setChecked(alert.isSelected);
            holder.alertChkBox.setVisibility(isCheckedEnable ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind, so it toggles the alert at this row's
            // current position.
            holder.alertChkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(position);
                }
            });
            return convertView;
        }

        public void setCheckedEnable(boolean isEnable) {
            isCheckedEnable = isEnable;
            // Leaving selection mode clears every mark, so the next long-click starts with none
            // selected.
            if(!isCheckedEnable) {
                for(UnreadAlertsModel.Alert alert : mAlertsModel.response.alertList) {
                    alert.isSelected = false;
                }
            }
            // Redraws the rows to show or hide all check boxes.
            notifyDataSetChanged();
        }

        public void setSelection(int position) {
            UnreadAlertsModel.Alert alert = getItem(position);
            // A toggle: a second tap on the same row unselects it.
            alert.isSelected = !alert.isSelected;
            notifyDataSetChanged();
        }

        public ArrayList<UnreadAlertsModel.Alert> getSelectionList() {
            // A fresh list in display order on each call; empty when nothing is marked.
            ArrayList<UnreadAlertsModel.Alert> tempList = new ArrayList<>();
            for(UnreadAlertsModel.Alert alert : mAlertsModel.response.alertList) {
                if(alert.isSelected) {
                    tempList.add(alert);
                }
            }
            return tempList;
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
            // The top of the first visible row; an empty list counts as 0.
            int top = (alertListView == null || alertListView.getChildCount() == 0) ?
                    0 : alertListView.getChildAt(0).getTop();
            // Pull-to-refresh is allowed only while that top is at or below the list's top edge,
            // so a pull further down scrolls the list instead.
            mRefreshLayout.setEnabled(top >= 0);
        }
    } ;

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // In selection mode the refresh is cancelled at once, so the marks aren't lost to a
            // reload.
            if(isCheckedEnable){
                mRefreshLayout.setRefreshing(false);
            }else{
                mRefreshLayout.setRefreshing(true);
                // Set before the request so alertsCallback, reached through ON_REFRESH, sees it;
                // no progress dialog, as the refresh layout shows its own spinner.
                isRefreshing = true;
                getAlerts("0", ON_REFRESH, false);
            }
        }
    } ;

    private RefreshLayout.OnLoadListener mLoadMoreListener =  new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            // No paging in selection mode or before a first successful load, since startRecord
            // comes from mAlertsModel.
            if(isCheckedEnable || mAlertsModel == null) return;
            if(isLoadingMore) {
                // A trigger while a page request is pending sends nothing.
                mRefreshLayout.setLoading(false);
            } else {
                isLoadingMore = true;
                mRefreshLayout.setLoading(true);
                mListFooterView.setVisibility(View.VISIBLE);
                // startRecord is the number of rows already loaded.
                String startRecord = String.valueOf(mAlertsModel.response.alertList.size());
                getAlerts(startRecord, ON_LOAD_MORE, false);
            }
        }
    } ;

    private AdapterView.OnItemClickListener alertListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Outside selection mode a tap does nothing.
            if(isCheckedEnable) {
                mAlertListAdapter.setSelection(position);
            }
        }
    };

    private AdapterView.OnItemLongClickListener alertListItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long-click on any row starts selection mode without marking that row; returning
            // true consumes the gesture, so no click follows.
            setListSelection(true);
            return  true;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBtn:
                // Asks again from record 0 with the box's text, replacing the rows.
                getAlerts("0", FIRST_LOAD, true);
                break;
            case R.id.btnDelete:
            case R.id.btnRead:
                // Asks once at least one alert is selected; the selection is taken again on yes.
                if(mAlertListAdapter != null && !mAlertListAdapter.getSelectionList().isEmpty()) {
                    // Delete and Read share one dialog; this flag picks the service call on yes.
                    final boolean read = v.getId() == R.id.btnRead;
                    // The dialog texts come from mLabels, set by an earlier full load; the alertId
                    // argument of the callback isn't used.
                    DialogUtil.showConfirmationDialog(getActivity(),"", mLabels.sureMsg, mLabels.yes, mLabels.no, new DialogUtil.OnConfirmationYesClick() {
                        @Override
                        public void onConfirmYesClicked(String alertId) {
                            String ids = getCommaSepIds(mAlertListAdapter.getSelectionList());
                            if (read) {
                                mAlertService.readAlerts(ids, new CallBack(UnReadAlertsFragment.this, "changeAlertsCallback"), true);
                            } else {
                                mAlertService.deleteAlerts(ids, new CallBack(UnReadAlertsFragment.this, "changeAlertsCallback"), true);
                            }
                        }
                    });
                }
                break;
        }
    }

    /** After alerts were read or deleted: selection mode ends and the list reloads from record 0. */
    public void changeAlertsCallback(Object caller, Object model) {
        // The reply becomes the shared GeneralModel before its code is read.
        GeneralModel.getInstance().setModel((GeneralModel) model);
        if((GeneralModel.getInstance().response.code +"").equalsIgnoreCase("2")) {
            // Leaving selection mode clears the marks before record 0 is asked for; on failure the
            // marks stay, so the action can be tried again.
            setListSelection(false);
            getAlerts("0", FIRST_LOAD, true);
        } else {
            showToast(GeneralModel.getInstance().response.message);
        }
    }

    /** Joins alert ids with commas, e.g. "5,9". */
    private String getCommaSepIds(ArrayList<UnreadAlertsModel.Alert> dataList) {
        StringBuilder ids = new StringBuilder();
        for(UnreadAlertsModel.Alert alert : dataList) {
            // A separator goes before every id but the first; an empty list gives "".
            ids.append(ids.length() == 0 ? "" : ",").append(alert.alertID);
        }
        return ids.toString();
    }

    @Override
    public void onCustomBackPress() {
        // In selection mode, back first leaves selection mode instead of leaving the screen.
        if(isCheckedEnable) {
            setListSelection(false);
        } else {
            // Outside selection mode back is left to the base fragment.
            super.onCustomBackPress();
        }
    }

    private void setListSelection(boolean enable) {
        // Needs the adapter, which exists only after a successful load; each caller (long-click,
        // back in selection mode, a successful read or delete) comes after one.
        mAlertListAdapter.setCheckedEnable(enable);
        if (enable) {
            // llBottomBtn holds both buttons; Delete is shown in both tabs.
            mAQuery.id(R.id.llBottomBtn).visible();
            mAQuery.id(R.id.btnDelete).visible();
            // Only unread alerts can be marked read.
            if (AlertService.UNREAD_ALERTS.equals(getAlertType())) {
                mAQuery.id(R.id.btnRead).visible();
            } else {
                mAQuery.id(R.id.btnRead).gone();
            }
        } else {
            mAQuery.id(R.id.llBottomBtn).gone();
        }
    }

    /**
     * Called by AlertsPagerFragment when this tab becomes the visible page.
     */
    public void setBackListener() {
        // Registers this tab as the activity's back-press listener, so back reaches
        // onCustomBackPress while this tab is shown.
        AppBaseActivity.setOnCustomBackPressListener(this);
    }
}
