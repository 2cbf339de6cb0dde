/*
 * Builds the home grid after login. When the view is created it issues two label requests through
 * UILabelService: settings data that fills the side navigation, and dashboard labels that set the
 * title, the web address bar and the grid. The side drawer stays locked until the navigation data
 * succeeds, and then a statically held listener is told the data arrived. Three tiles can show a
 * badge count read from preferences, matched by tile title, while a tap is routed by tile position
 * and clears the stored count for those three tiles before opening the screen.
 */
package com.weldaTo.trackingSystem.appFragments.appBase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiDashboardModel;
import com.weldaTo.trackingSystem.appDataModels.NavItemDataModel;
import com.weldaTo.trackingSystem.appFragments.coreTracking.alerts.AlertsPagerFragment;
import com.weldaTo.trackingSystem.appFragments.geoFence.GeoFenceFragment;
import com.weldaTo.trackingSystem.appFragments.maintenance.MaintenanceFragment;
import com.weldaTo.trackingSystem.appFragments.monitorVehicle.MonitorVehicleParentFragment;
import com.weldaTo.trackingSystem.appFragments.pointOfInterest.POIListFragment;
import com.weldaTo.trackingSystem.appInterfaces.OnLoadNavDataComplete;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.UILabelService;
import com.weldaTo.trackingSystem.appUtils.Constants;
import com.weldaTo.trackingSystem.appUtils.ViewScaler;
import com.androidquery.AQuery;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MainDashBoardFragment extends AppBaseFragment {

    /**
     * Both are created in onCreate and used later by the label requests and by the icon sizing in
     * the adapter.
     */
    private UILabelService  mUiLabelService;
    private ViewScaler mViewScaler;
    /**
     * Grid positions handled by gridItemClickListener; a tap is matched by its index in
     * dashBoardItemList, so these values must follow the order in which that list is filled.
     */
    private static final int CORE_TRACKING  = 0;
    private static final int MONITOR_VEHICLE    = 1;
    private static final int MAINTENANCE    = 2;
    private static final int POI    = 3;
    private static final int FOLLOW_UP = 4;
    private static final int GEO_FENCE = 5;
    private static final int ALERTS = 6;

   /**
    * Static, so one listener is shared by every instance of this fragment and each set call
    * replaces the previous one; while it is null the drawer is never told that data arrived.
    */
   private static OnLoadNavDataComplete mOnLoadNavDataComplete;

    public static void setOnLoadNavDataComplete(OnLoadNavDataComplete listener){
        mOnLoadNavDataComplete  = listener;
    }


    public static MainDashBoardFragment newInstance(){
        return new MainDashBoardFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUiLabelService = new UILabelService(getActivity());
        mViewScaler     = new ViewScaler(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_dashboard, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mAQuery must be rooted at this view before the callbacks look up the grid through it.
        mAQuery = new AQuery(getActivity(),view);
        getNavigationData();
        getDashboardLabels();
    }

    @Override
    public void onStart() {
        super.onStart();
        setTopRightButtonVisibility(false);
    }

    //  region Navigation Data
    //============================================================================

    private void getNavigationData(){

        // Locked before the request so the drawer cannot open with no items; only a successful
        // navDataCallback unlocks it, so a failed response leaves it locked without any message.
        lockSideNavigation();

        mUiLabelService.getLabel(Constants.UiLabels.FOR_SETTINGS, NavItemDataModel.getInstance(),
                new CallBack(this,"navDataCallback"),false);

    }

    public void navDataCallback(Object caller, Object model){
        NavItemDataModel.getInstance().setModel((NavItemDataModel)model);
        // A response code of 2, compared as text, is success; other codes are ignored here.
        if(("" + NavItemDataModel.getInstance().response.code).equalsIgnoreCase("2")){
            //  Set Navigation Data is Loaded flag
            NavItemDataModel.getInstance().isDataLoaded = true;

            // The item list is built before the listener is called, so the drawer finds it ready
            // when it populates.
            NavItemDataModel.getInstance().poplateNavItemList();
            //  set data to navigation Drawer View
            unLockSideNavigation();
            setNavigationIcon(true);
            //  Send Callback so that navigation drawer will populate
            if(mOnLoadNavDataComplete  !=  null){
                mOnLoadNavDataComplete.onNavDataLoaded();
            }
        }
    }


    //  region Dashboard UiLabels
    //============================================================================

    private void getDashboardLabels(){

        // The result arrives in dashboardLabelsCallback, named by the string passed to CallBack.
        mUiLabelService.getLabel(Constants.UiLabels.FOR_DASHBOARD, UiDashboardModel.getInstance(),
                new CallBack(this,"dashboardLabelsCallback"),true);

    }

    public void dashboardLabelsCallback(Object caller, Object model){
        UiDashboardModel.getInstance().setModel((UiDashboardModel)model);
        // On code 2 the title, the web address bar and the grid are all set from the new labels;
        // otherwise only the server message is shown.
        if(("" + UiDashboardModel.getInstance().response.code).equalsIgnoreCase("2")){
            setActionBarTitle(""+ UiDashboardModel.getInstance().response.labels.pageTitle);
            setBottomWebAddressBarText(""+ UiDashboardModel.getInstance().response.labels.website);
            setDashboardGridAdapter();
        }else{
            showToast(UiDashboardModel.getInstance().response.message);
        }
    }


    private void setDashboardGridAdapter() {

        // The item list is filled before the adapter is built, since the adapter holds that list
        // and counts its size.
        UiDashboardModel.getInstance().populateDashboardItemList();

        mAQuery.id(R.id.dashboardGV).getGridView().setAdapter(
                new DashboardGridViewAdapter(UiDashboardModel.getInstance().dashBoardItemList));

        // Each call installs a fresh adapter and the same click listener, so a repeated label load
        // rebuilds the grid.
        mAQuery.id(R.id.dashboardGV).getGridView().setOnItemClickListener(gridItemClickListener);
    }

    /**
     * Keeps the lookups of one grid cell, stored as the cell's tag so a recycled cell skips
     * findViewById.
     */
    private class GridRowViewHolder{
        ImageView itemIconImgV;
        TextView itemTitleTV, itemSubTitleTV,customBadgeText;
    }

    private class DashboardGridViewAdapter extends BaseAdapter{

        private ArrayList<UiDashboardModel.DashBoardItem> mDataList;
        private LayoutInflater mInflater;
        /**
         * Captured once from the shared model when the adapter is built; badge matching in getView
         * compares tile titles against these labels.
         */
        private UiDashboardModel.Labels mLabels;

        public DashboardGridViewAdapter(ArrayList<UiDashboardModel.DashBoardItem> list) {
             mDataList      = list;
             mInflater      = LayoutInflater.from(getActivity());
             mLabels        = UiDashboardModel.getInstance().response.labels;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public UiDashboardModel.DashBoardItem getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, matching how gridItemClickListener routes taps.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridRowViewHolder holder;
            // Only a new cell is inflated and given a square icon whose side is a share of the
            // screen width from ViewScaler with the value 18; a recycled cell keeps the size it
            // already has.
            if(convertView  ==  null){
                holder  = new GridRowViewHolder();
                convertView=mInflater.inflate(R.layout.dashboard_grid_item, null,false);

                holder.itemTitleTV      = convertView.findViewById(R.id.itemTitleTV);
                holder.itemSubTitleTV   = convertView.findViewById(R.id.itemSubTitleTV);
                holder.itemIconImgV     = convertView.findViewById(R.id.itemIconImgV);
                holder.customBadgeText= convertView.findViewById(R.id.customBadgeText);
                int iconSize = mViewScaler.getPixelsFromPercentageOfWidth(18);
                holder.itemIconImgV.getLayoutParams().height    = iconSize;
                holder.itemIconImgV.getLayoutParams().width     = iconSize;


                convertView.setTag(holder);
            }else{
                holder  = (GridRowViewHolder)convertView.getTag();
            }

            // Text and icon are rewritten on every call, because a recycled cell still shows the
            // previous item's content.
            UiDashboardModel.DashBoardItem mData =  getItem(position);
            holder.itemTitleTV.setText(mData.itemTitleText);
            holder.itemSubTitleTV.setText(mData.itemSubTitleText);
            holder.itemIconImgV.setImageResource(mData.itemIconRes);

            // Badges are chosen by comparing the tile title with labels, ignoring case: alerts,
            // geo fencing and maintenance each read their own stored count, and an empty count
            // hides the badge. Every branch sets visibility, since a recycled cell may still show
            // a badge from another tile.
            if(mData.itemTitleText.equalsIgnoreCase(mLabels.alerts)){
                String count = WeldaToApplication.mPref.getAlertBadgesCount();
                if(!count.isEmpty()){
                    holder.customBadgeText.setText(count);
                    holder.customBadgeText.setVisibility(View.VISIBLE);
                }else{
                    holder.customBadgeText.setVisibility(View.GONE);
                }
            }else if(mData.itemTitleText.equalsIgnoreCase(mLabels.geoFencing)){
                String count = WeldaToApplication.mPref.getGroFenceBadgesCount();
                if(!count.isEmpty()){
                    holder.customBadgeText.setText(count);
                    holder.customBadgeText.setVisibility(View.VISIBLE);
                }else{
                    holder.customBadgeText.setVisibility(View.GONE);
                }
            }else if(mData.itemTitleText.equalsIgnoreCase(mLabels.maintenance)){
                String count = WeldaToApplication.mPref.getTaskBadgesCount();
                if(!count.isEmpty()){
                    holder.customBadgeText.setText(count);
                    holder.customBadgeText.setVisibility(View.VISIBLE);
                }else{
                    holder.customBadgeText.setVisibility(View.GONE);
                }
            }else {
                holder.customBadgeText.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


    //endregion

    //  region DashBoardItems Click listener
    //============================================================================

    private AdapterView.OnItemClickListener gridItemClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Routed by position only; a position above ALERTS matches no case and the tap does
            // nothing.
            switch (position){
                // Core tracking and follow-up open the same vehicle list, differing only in the
                // flag passed to newInstance.
                case CORE_TRACKING:
                    AppBaseActivity.replaceFragmentByTag(getActivity(),
                            VehicleListFragment.newInstance(true), true);
                    break;

                case MONITOR_VEHICLE:
                    AppBaseActivity.replaceFragmentByTag(getActivity(),
                            MonitorVehicleParentFragment.newInstance(), true);
                    break;

                case MAINTENANCE:
                    // The stored count is cleared before navigating, so the badge is gone when the
                    // grid is next drawn.
                    WeldaToApplication.mPref.setTaskBadgesCount("");
                    AppBaseActivity.replaceFragmentByTag(getActivity(),
                            MaintenanceFragment.newInstance(), true);
                    break;

                case POI:
                    AppBaseActivity.replaceFragmentByTag(getActivity(),
                            POIListFragment.newInstance(), true);
                    break;
                case FOLLOW_UP:
                    AppBaseActivity.replaceFragmentByTag(getActivity(),
                            VehicleListFragment.newInstance(false), true);
                    break;

                case GEO_FENCE:
                    WeldaToApplication.mPref.setGroFenceBadgesCount("");
                    AppBaseActivity.replaceFragmentByTag(getActivity(),
                            GeoFenceFragment.newInstance(), true);
                    break;

                case ALERTS:
                    // Alerts also clear the count on the launcher icon through ShortcutBadger,
                    // besides the stored count.
                    WeldaToApplication.mPref.setAlertBadgesCount("");
                    ShortcutBadger.removeCount(getActivity());
                    AppBaseActivity.replaceFragmentByTag(getActivity(),
                            AlertsPagerFragment.newInstance(true), true);
                    break;
            }
        }
    };

}
