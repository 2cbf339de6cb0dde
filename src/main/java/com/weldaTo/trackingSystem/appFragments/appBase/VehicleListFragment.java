/*
 * Shows the vehicles returned by UserVehicleService in a ListView, with a prefix search box and a
 * timer that keeps fetching the list again. onViewCreated starts the first fetch.
 * vehicleListCallback copies the reply into the UserVehiclesModel singleton, rebuilds the adapter
 * and schedules the next fetch through refreshList, so each reply arms the next timer until
 * onPause, a search or the refresh button stops it. Typing switches the adapter to a filtered
 * list, and clearing the box restores the full one. Tapping a row stores its tracker id in
 * AppDataUtil and opens either the core tracking or the follow-up screen, chosen by the flag given
 * to newInstance.
 */
package com.weldaTo.trackingSystem.appFragments.appBase;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appDataModels.UserVehiclesModel;
import com.weldaTo.trackingSystem.appFragments.coreTracking.CoreTrackingParentFragment;
import com.weldaTo.trackingSystem.appFragments.followUp.FollowUpFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.UserVehicleService;
import com.weldaTo.trackingSystem.appUtils.AppDataUtil;
import com.weldaTo.trackingSystem.appUtils.Logger;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class VehicleListFragment extends AppBaseFragment implements View.OnClickListener {

    /**
     * Argument key for the direction flag, which onCreate reads back.
     */
    private static final String DIRECTION_KEY = "direction_key";

    private ListView mVehicleLv;
    private UserVehicleService mUserVehicleService;
    private ArrayList<UserVehiclesModel.Vehicle> mVehicleArrayList;
    private VehicleListAdapter mVehicleListAdapter;
    private Handler mHandler;
    /**
     * True while a fetch started by the timer or the refresh button is pending, so that
     * vehicleListCallback leaves the action bar title alone.
     */
    private boolean isRefreshing = false;
    /**
     * Rows for the search adapter: each keystroke replaces this with a new list, and the old one
     * is cleared just before the text changes.
     */
    private ArrayList<UserVehiclesModel.Vehicle> mVehicleSearchList;
    private EditText edtVehicleSearch;
    private boolean isFromCoreTracking;

    /**
     * Each run fetches without the progress flag, and the callback then calls refreshList, which
     * posts this runnable again, so fetches repeat at the interval the server sends.
     */
    private Runnable refreshingRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.log("Refreshing...");
            isRefreshing = true;
            getUserVehicleList(false);
        }
    };

    /**
     * To create the instance of this {@link Fragment} and
     * assign values to the arguments of this {@link Fragment}
     *
     * @param vehicleListDirection value to notify the direction
     *                             from where this {@link Fragment}
     *                             is called i.e. CoreTracking or Followup
     * @return an instance of this {@link Fragment}
     */
    public static VehicleListFragment newInstance(boolean vehicleListDirection) {
        VehicleListFragment instance = new VehicleListFragment();
        Bundle args = new Bundle();
        // onCreate reads this value with no fallback, so the fragment must be built here: without
        // arguments getArguments() returns null there.
        args.putBoolean(DIRECTION_KEY, vehicleListDirection);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserVehicleService = new UserVehicleService(getActivity());
        mHandler = new Handler();
        mVehicleSearchList = new ArrayList<>();
        // True sends row taps to core tracking, false sends them to follow-up.
        isFromCoreTracking = getArguments().getBoolean(DIRECTION_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicle_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);
        initView();
        // The first fetch passes true; its callback sets the title and starts the timer.
        getUserVehicleList(true);
        // Taps on this button come back to onClick below.
        setTopRightButton(R.drawable.refresh_icon, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // CoreTrackingParentFragment hides this button in its own onStart, and showing it here
        // brings it back each time this list starts.
        setTopRightButtonVisibility(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts the timer again once the list has loaded; the first load starts it itself.
        if (mVehicleArrayList != null) {
            refreshList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending timed fetch and drops the Handler; refreshList makes a new Handler
        // on the next start.
        stopRefreshing();
    }

    private void initView() {
        mVehicleLv = mAQuery.id(R.id.vehicleListView).getListView();
        edtVehicleSearch = mAQuery.id(R.id.edtVehicleSrch).getEditText();
        edtVehicleSearch.addTextChangedListener(vehicleSearchTextListener);
    }

    /**
     * To get the list of vehicle
     */
    private void getUserVehicleList(boolean progress) {
        // The flag goes to the service unchanged: the timer passes false, while the first load and
        // the refresh button pass true.
        mUserVehicleService.getVehicleList(new CallBack(this, "vehicleListCallback"), progress);
    }

    /**
     * Vehicle  List Call Back
     *
     * @param caller object
     * @param model (UserVehiclesModel) object
     */
    public void vehicleListCallback(Object caller, Object model) {
        // Named in the CallBack built by getUserVehicleList. The code is compared as text, so "" +
        // code gives "2" whether the field is a number or a string. Any other code shows the
        // server message and does not rearm the timer, so automatic refresh stops until onResume
        // or the refresh button starts a new fetch.
        UserVehiclesModel.getInstance().setModel((UserVehiclesModel) model);
        if (("" + UserVehiclesModel.getInstance().response.code).equalsIgnoreCase("2")) {
            if (!isRefreshing) {
                // Reached only on a load that the timer or the refresh button did not start.
                setActionBarTitle(UserVehiclesModel.getInstance().response.labels.pageTitle);
            }
            isRefreshing = false;
            // While a search is typed its results stay shown.
            setVehicleListAdapter(edtVehicleSearch.length() > 0);
            refreshList();
        } else {
            showToast(UserVehiclesModel.getInstance().response.message);
        }
    }

    /**
     * To refresh the {@link ListView} after the time interval
     */
    private void refreshList() {
        // No timer while the fragment is not in front or a search is shown.
        if (!isResumed() || edtVehicleSearch.length() > 0) {
            return;
        }
        // The interval is in seconds, so a value of 30 becomes a delay of 30000 ms.
        long delayTime = UserVehiclesModel.getInstance().response.refreshInterval * 1000;
        if (mHandler == null) {
            // A new Handler is needed after stopRefreshing has set the field to null.
            mHandler = new Handler();
        }
        // One timer chain at a time: a fetch already pending is replaced.
        mHandler.removeCallbacks(refreshingRunnable);
        mHandler.postDelayed(refreshingRunnable, delayTime);
    }

    /**
     * to remove the callback from mHandler
     */
    private void stopRefreshing() {
        if (mHandler != null) {
            mHandler.removeCallbacks(refreshingRunnable);
            // Nulling the field makes a second call do nothing.
            mHandler = null;
        }
    }

    /**
     * set the adapter of {@link ListView}
     *
     * @param isSearch representing if adapter is for search result or
     *                 for the regular list
     */
    private void setVehicleListAdapter(boolean isSearch) {
        // Each call builds a fresh adapter instead of updating the old one.
        mVehicleListAdapter = null;
        if (isSearch) {
            mVehicleListAdapter = new VehicleListAdapter(mVehicleSearchList);
        } else {
            // Keeps the fragment's reference in step with the model; onResume uses a non-null
            // value to tell that a load has succeeded.
            mVehicleArrayList = UserVehiclesModel.getInstance().response.vehicleList;
            mVehicleListAdapter = new VehicleListAdapter(mVehicleArrayList);
        }
        mVehicleLv.setAdapter(mVehicleListAdapter);
        mVehicleLv.setOnItemClickListener(mVehicleListItemClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actonBarTopRightImgV:
                // Stops the timer so a pending timed fetch doesn't also run. isRefreshing keeps
                // the current title, and the callback rearms the timer.
                stopRefreshing();
                isRefreshing = true;
                getUserVehicleList(true);
                break;
        }
    }

    /**
     * Shows the list it is given as it stands; it never copies or filters that list.
     */
    private class VehicleListAdapter extends BaseAdapter {
        ArrayList<UserVehiclesModel.Vehicle> dataList;
        LayoutInflater mInflater;
        UserVehiclesModel.Labels labels;

        VehicleListAdapter(ArrayList<UserVehiclesModel.Vehicle> list) {
            this.dataList = list;
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public UserVehiclesModel.Vehicle getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ListRowViewHolder listRowViewHolder;
            // Labels are read again from the singleton for every row, so the text from the latest
            // reply is used.
            labels = UserVehiclesModel.getInstance().response.labels;
            UserVehiclesModel.Vehicle item = getItem(position);
            // Each row is inflated once and its child views are cached in a ListRowViewHolder
            // stored as the tag; recycled rows reuse that holder.
            if (convertView == null) {
                listRowViewHolder = new ListRowViewHolder();
                convertView = mInflater.inflate(R.layout.user_vehicle_list_item, null, false);
                listRowViewHolder.carImgV = convertView.findViewById(R.id.carImgV);
                listRowViewHolder.carNameTv = convertView.findViewById(R.id.carNameTv);
                listRowViewHolder.engineStatusTv = convertView.findViewById(R.id.engineStatusTv);
                listRowViewHolder.labelDateTv = convertView.findViewById(R.id.labelDateTv);
                listRowViewHolder.dateTv = convertView.findViewById(R.id.dateTv);
                listRowViewHolder.labelTimeTv = convertView.findViewById(R.id.labelTimeTv);
                listRowViewHolder.timeTv = convertView.findViewById(R.id.timeTv);
                convertView.setTag(listRowViewHolder);
            } else {
                listRowViewHolder = (ListRowViewHolder) convertView.getTag();
            }
            String statusTxt;
            listRowViewHolder.carNameTv.setText(item.TrackerName);
            // Any Engine value other than "On" in any letter case, such as "Off" or "Idle", gets
            // the red icon and the off label.
            if (item.Engine.equalsIgnoreCase("On")) {
                statusTxt = labels.turnOn;
                listRowViewHolder.carImgV.setImageResource(R.drawable.car_green);
            } else {
                statusTxt = labels.turnOff;
                listRowViewHolder.carImgV.setImageResource(R.drawable.car_red);
            }
            listRowViewHolder.engineStatusTv.setText(statusTxt);
            listRowViewHolder.labelDateTv.setText(labels.date);
            listRowViewHolder.dateTv.setText(item.Date);
            listRowViewHolder.labelTimeTv.setText(labels.time);
            listRowViewHolder.timeTv.setText(item.Time);
            return convertView;
        }
    }

    private class ListRowViewHolder {
        ImageView carImgV;
        TextView carNameTv, engineStatusTv, labelDateTv, dateTv, labelTimeTv, timeTv;
    }

    private TextWatcher vehicleSearchTextListener = new TextWatcher() {
        // Length of the new text, set in onTextChanged and read in afterTextChanged during the
        // same edit.
        int textCount = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Empties the list that the current search adapter holds before the new result
            // replaces it.
            mVehicleSearchList.clear();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            textCount = s.toString().length();
            if (textCount > 0) {
                // No timed fetch runs while a search is shown.
                stopRefreshing();
                mVehicleSearchList = performSearch(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (textCount > 0) {
                setVehicleListAdapter(true);
            } else {
                // When the box is emptied, the full list comes back and the timer is armed again.
                setVehicleListAdapter(false);
                refreshList();
            }

        }


    };

    /**
     * Case-insensitive prefix match on TrackerName over the full list in the model, so "ab"
     * matches "Abc 1" but not "Cab". It returns a new list on each call, and callers skip empty
     * text.
     */
    private ArrayList<UserVehiclesModel.Vehicle> performSearch(String keyWords) {
        ArrayList<UserVehiclesModel.Vehicle> tempList = new ArrayList<>();
        for (
                UserVehiclesModel.Vehicle vehicle : UserVehiclesModel.getInstance().response.vehicleList)

        {
            String trackerName = vehicle.TrackerName;
            if (trackerName.toLowerCase().startsWith(keyWords.toLowerCase())) {
                tempList.add(vehicle);
            }
        }
        return tempList;
    }

    private AdapterView.OnItemClickListener mVehicleListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads from the adapter the ListView holds at that moment, so the position maps into
            // the search result when one is shown.
            UserVehiclesModel.Vehicle item = ((VehicleListAdapter) parent.getAdapter()).getItem(position);
            if (isFromCoreTracking) {
                String trackerId = item.TRACKER_GUID;
                AppDataUtil.getInstance().setTrackerId(trackerId);
                AppBaseActivity.replaceFragmentByTag(getActivity(), CoreTrackingParentFragment.newInstance(), true);
            } else {
                String trackerId = item.TRACKER_GUID;
                AppDataUtil.getInstance().setTrackerId(trackerId);
                // Only the follow-up path also stores the whole vehicle row.
                AppDataUtil.getInstance().setSelectedVehicle(item);
                AppBaseActivity.replaceFragmentByTag(getActivity(), FollowUpFragment.newInstance(), true);
            }

        }
    };
}
