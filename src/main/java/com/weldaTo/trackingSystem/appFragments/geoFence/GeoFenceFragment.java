/*
 * Lists the geo-fence notifications from GeoFenceService in pages of pageLimit rows, in a ListView
 * whose adapter reads the GeoFenceModel singleton directly. The first load, the search button and
 * pull to refresh all request from record "0" and go to geoFenceCallback, which replaces the model
 * and sets a new adapter. Reaching the list end requests from the current row count and goes to
 * loadMoreGeoFenceCallback, which appends. isLoadingMore and the footer view track the single page
 * request in flight. The keyword is read from the search field at each request, so later pages use
 * the current text.
 */
package com.weldaTo.trackingSystem.appFragments.geoFence;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.GeoFenceModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.GeoFenceService;
import com.androidquery.AQuery;
import com.demievil.library.RefreshLayout;

import java.util.ArrayList;

/**
 * The user's geo-fence notifications, with search, pull to refresh and paged loading. The rows
 * live in the shared GeoFenceModel singleton.
 */
public class GeoFenceFragment extends AppBaseFragment implements View.OnClickListener {
    private GeoFenceService mGeoFenceService;
    private EditText searchEdt;
    private ListView geoFenceListView;
    private GeoFenceListAdapter mGeoFenceListAdapter;
    private RefreshLayout mRefreshLayout;
    private View mListFooterView;
    /**
     * Set in onLoad and cleared only in loadMoreGeoFenceCallback.
     */
    private boolean isLoadingMore;

    /**
     * Each string is the name of one of the callback methods below.
     */
    private static String FIRST_LOAD = "geoFenceCallback";
    private static String ON_LOAD_MORE = "loadMoreGeoFenceCallback";
    /**
     * Page size of every request; the next start is the row count, so after two full pages the
     * start is "20".
     */
    private static String pageLimit = "10";

    public static GeoFenceFragment newInstance() {
        return new GeoFenceFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGeoFenceService = new GeoFenceService(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_geo_fence, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);
        initView();
        // The first page starts at record "0" with the progress shown.
        getGeoFenceList("0", FIRST_LOAD, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        setTopRightButtonVisibility(false);
    }

    private void initView() {
        geoFenceListView = mAQuery.id(R.id.geoFenceLv).getListView();
        mRefreshLayout = (RefreshLayout) mAQuery.id(R.id.refreshLayout).getView();
        mListFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_footer, null, false);
        geoFenceListView.addFooterView(mListFooterView);
        // The footer stays hidden until a page load starts, and it is hidden again when the page
        // reply arrives.
        mListFooterView.setVisibility(View.GONE);
        mRefreshLayout.setChildView(geoFenceListView);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mRefreshLayout.setOnLoadListener(mLoadMoreListener);
        searchEdt = mAQuery.id(R.id.searchEdt).getEditText();
        mAQuery.id(R.id.searchBtn).clicked(this);
    }

    private void getGeoFenceList(String startRecord, String callbackMethod, boolean progress) {
        // Trimmed, so a field holding only spaces is sent as "0" too.
        String keyword = searchEdt.getText().toString().trim();
        // An empty search field is sent as "0", as the alerts do.
        mGeoFenceService.getGeoFenceList(startRecord, pageLimit, keyword.isEmpty() ? "0" : keyword,
                new CallBack(this, callbackMethod), progress);
    }

    /**
     * Replaces the whole list: first load, search and refresh. A reply without notifications
     * empties the list and shows the server's message.
     */
    public void geoFenceCallback(Object caller, Object model) {
        GeoFenceModel.getInstance().setModel((GeoFenceModel) model);
        GeoFenceModel.Response response = GeoFenceModel.getInstance().response;
        // The adapter calls size() on this list, so a null list is replaced by an empty one.
        if (response.geoFenceList == null) {
            response.geoFenceList = new ArrayList<>();
        }
        // Stops the pull spinner after a refresh; on the first load or a search it has no visible
        // effect.
        mRefreshLayout.setRefreshing(false);
        setActionBarTitle(response.labels.pageTitle);
        mAQuery.id(R.id.searchBtn).text(response.labels.search);
        searchEdt.setHint(response.labels.search);
        // A fresh adapter is set for every replacing load.
        mGeoFenceListAdapter = new GeoFenceListAdapter();
        geoFenceListView.setAdapter(mGeoFenceListAdapter);
        // On failure the labels and the list are still applied; only the message is shown in
        // addition.
        if (!"2".equals(response.code)) {
            showToast(response.message);
        }
    }

    public void loadMoreGeoFenceCallback(Object caller, Object model) {
        // A failed page leaves the model untouched, so the rows already shown stay.
        if ("2".equals(((GeoFenceModel) model).response.code)) {
            // appendList adds to the singleton list that the adapter reads, and
            // notifyDataSetChanged redraws it.
            GeoFenceModel.getInstance().appendList((GeoFenceModel) model);
            mGeoFenceListAdapter.notifyDataSetChanged();
        } else {
            showToast(((GeoFenceModel) model).response.message);
        }
        // Reset for success and failure alike, so the next time the list end is reached it can
        // load again.
        isLoadingMore = false;
        mRefreshLayout.setLoading(false);
        mListFooterView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A search restarts at record "0" with the new keyword and replaces the list.
        getGeoFenceList("0", FIRST_LOAD, true);
    }

    /**
     * Holds no rows of its own; each call reads the singleton, which geoFenceCallback guarantees
     * has a non-null list.
     */
    private class GeoFenceListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return GeoFenceModel.getInstance().response.geoFenceList.size();
        }

        @Override
        public GeoFenceModel.GeoFence getItem(int position) {
            return GeoFenceModel.getInstance().response.geoFenceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and their texts are set again on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.geo_fence_list_item, parent, false);
            }
            GeoFenceModel.GeoFence geoFence = getItem(position);
            ((TextView) convertView.findViewById(R.id.geoFenceNameTv)).setText(geoFence.geoFenceName);
            ((TextView) convertView.findViewById(R.id.geoFenceTextTv)).setText(geoFence.text);
            ((TextView) convertView.findViewById(R.id.geoFenceDateTv)).setText(geoFence.TrackerTime);
            return convertView;
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // No progress dialog is shown, because the pull spinner is already visible.
            getGeoFenceList("0", FIRST_LOAD, false);
        }
    };

    private RefreshLayout.OnLoadListener mLoadMoreListener = new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            // At most one page request is outstanding.
            if (isLoadingMore) {
                // A repeated trigger only resets the layout's loading state; the request in flight
                // still clears isLoadingMore when it replies.
                mRefreshLayout.setLoading(false);
            } else {
                isLoadingMore = true;
                mRefreshLayout.setLoading(true);
                mListFooterView.setVisibility(View.VISIBLE);
                // The start is the current row count, so with 10 rows shown the next request
                // starts at "10".
                getGeoFenceList(String.valueOf(GeoFenceModel.getInstance().response.geoFenceList.size()), ON_LOAD_MORE, false);
            }
        }
    };
}
