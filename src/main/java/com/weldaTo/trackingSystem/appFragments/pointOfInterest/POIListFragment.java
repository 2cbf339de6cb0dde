/*
 * onViewCreated loads the points. poiListCallback stores the reply in the POIListModel singleton
 * and, on code "2", sets the title, the add button and a fresh adapter over the list. Each row's
 * edit and delete buttons share this fragment's onClick, which tells them apart by view id and
 * reads the point id from the button's tag. A delete goes through a confirmation dialog; its
 * yes-callback sends the request, and deletePoiCallback reloads the list on success. Every
 * callback is found by name through CallBack, so the names and the public (Object, Object)
 * signatures must not change.
 */
package com.weldaTo.trackingSystem.appFragments.pointOfInterest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appDataModels.POIListModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.PointOfInterestService;
import com.weldaTo.trackingSystem.appUtils.DialogUtil;
import com.androidquery.AQuery;

import java.util.ArrayList;

/**
 * The user's points of interest. Each row can be edited or, after confirmation, deleted; the add
 * button opens an empty form. The list is loaded again whenever the view is made, so it shows a
 * saved point on return from the form.
 */
public class POIListFragment extends AppBaseFragment implements View.OnClickListener, DialogUtil.OnConfirmationYesClick {
    private PointOfInterestService mPointOfInterestService;
    /**
     * Looked up before the first load, so poiListCallback can attach its adapter to it.
     */
    private ListView poiLv;

    public static POIListFragment newInstance() {
        return new POIListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPointOfInterestService = new PointOfInterestService(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poi_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);
        poiLv = mAQuery.id(R.id.poiLv).getListView();
        getPOIList();
    }

    /**
     * Used for the first load and again after each successful delete. Every reply replaces the
     * adapter with a new one.
     */
    private void getPOIList() {
        mPointOfInterestService.getPOIList(new CallBack(this, "poiListCallback"), true);
    }

    //############### Callback Methods ################

    public void poiListCallback(Object caller, Object model) {
        // The shared instance is replaced before use, so the adapter and the delete button's
        // labels both read this reply.
        POIListModel.getInstance().setModel((POIListModel) model);
        POIListModel.Response response = POIListModel.getInstance().response;
        if (("" + response.code).equalsIgnoreCase("2")) {
            setActionBarTitle(response.labels.pageTitle);
            // The add button gets its listener only after a successful load, so no form can open
            // before the labels exist.
            mAQuery.id(R.id.addPoiBtn).text(response.labels.addPOI).clicked(this);
            poiLv.setAdapter(new POIListAdapter(response.poiList));
        } else {
            showToast(response.message);
        }
    }

    /**
     * A successful delete triggers a full reload, so the removed row disappears. The server's
     * message is shown either way.
     */
    public void deletePoiCallback(Object caller, Object model) {
        GeneralModel.getInstance().setModel((GeneralModel) model);
        if (("" + GeneralModel.getInstance().response.code).equalsIgnoreCase("2")) {
            getPOIList();
        }
        showToast(GeneralModel.getInstance().response.message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addPoiBtn:
                // An empty id opens the form for a new point.
                AppBaseActivity.replaceFragmentByTag(getActivity(), POIFormFragment.newInstance(""), true);
                break;
            case R.id.editPoiBtn:
                // The tag is the row's poiID, set in getView each time the row is bound.
                AppBaseActivity.replaceFragmentByTag(getActivity(), POIFormFragment.newInstance((String) v.getTag()), true);
                break;
            case R.id.deletePoiBtn:
                POIListModel.Labels labels = POIListModel.getInstance().response.labels;
                // The dialog gets an empty title and the localized texts. The row's point id is
                // passed along with this fragment as the yes-listener, which onConfirmYesClicked
                // then uses to delete.
                DialogUtil.showConfirmationDialog(getActivity(), "", labels.areYouSure, labels.yes, labels.no,
                        (String) v.getTag(), this);
                break;
        }
    }

    @Override
    public void onConfirmYesClicked(String poiId) {
        // Nothing is deleted until the user confirms. The list changes only when deletePoiCallback
        // sees a success code.
        mPointOfInterestService.deletePoi(poiId, new CallBack(this, "deletePoiCallback"), true);
    }

    /**
     * The adapter captures the labels at construction. New labels therefore take effect only
     * through the new adapter that each reload creates.
     */
    private class POIListAdapter extends BaseAdapter {
        private ArrayList<POIListModel.POI> dataList;
        private POIListModel.Labels labels;
        private LayoutInflater mInflater;

        POIListAdapter(ArrayList<POIListModel.POI> pois) {
            dataList = pois;
            labels = POIListModel.getInstance().response.labels;
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public POIListModel.POI getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id, since the rows carry no numeric key of their own.
            return position;
        }

        /**
         * A row view is inflated only when none is recycled. Its listeners are attached once,
         * because they are always this fragment, while the texts and tags are set on every call so
         * a recycled row never keeps an earlier point's data.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ListRowViewHolder holder;
            if (view == null) {
                holder = new ListRowViewHolder();
                view = mInflater.inflate(R.layout.poi_list_item, null, false);
                holder.poiNameTv = view.findViewById(R.id.poiNameTv);
                holder.poiDetailTv = view.findViewById(R.id.poiDetailTv);
                holder.editBtn = view.findViewById(R.id.editPoiBtn);
                holder.deleteBtn = view.findViewById(R.id.deletePoiBtn);
                holder.editBtn.setOnClickListener(POIListFragment.this);
                holder.deleteBtn.setOnClickListener(POIListFragment.this);
                view.setTag(holder);
            } else {
                holder = (ListRowViewHolder) view.getTag();
            }
            POIListModel.POI poi = getItem(i);
            holder.poiNameTv.setText(poi.poiName);
            holder.poiDetailTv.setText(poi.poiTypeName + " - " + poi.poiDescription);
            holder.editBtn.setText(labels.edit);
            holder.deleteBtn.setText(labels.delete);
            // The buttons carry the row's point id to onClick.
            holder.editBtn.setTag(poi.poiID);
            holder.deleteBtn.setTag(poi.poiID);
            return view;
        }
    }

    /**
     * Caches one row's views, stored as the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ListRowViewHolder {
        TextView poiNameTv, poiDetailTv;
        Button editBtn, deleteBtn;
    }
}
