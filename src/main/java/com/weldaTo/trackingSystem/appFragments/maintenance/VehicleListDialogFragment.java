/*
 * Presents the user's vehicles in a dialog with a search box and reports the tapped vehicle to an
 * optional listener. onViewCreated wires the views and requests the list from UserVehicleService;
 * vehicleListCallback stores the reply in the UserVehiclesModel singleton and shows the full list.
 * Each edit of the search text filters that singleton's list by tracker name and swaps the adapter
 * between the search results and the full list. A row tap hands the vehicle from whichever adapter
 * is showing to the listener, then closes the dialog.
 */
package com.weldaTo.trackingSystem.appFragments.maintenance;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.UserVehiclesModel;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.UserVehicleService;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class VehicleListDialogFragment extends DialogFragment{
    @Nullable
    private OnVehicleSelectListener mOnVehicleSelectListener;
    private ArrayList<UserVehiclesModel.Vehicle> mVehicleArrayList;
    private UserVehicleService mUserVehicleService;
    private AQuery mAQuery;
    private EditText edtVehicleSearch;
    private ListView mVehicleLv;
    /**
     * Current search result; the text watcher clears it before each edit and replaces it with a
     * fresh list when the text is not empty.
     */
    private ArrayList<UserVehiclesModel.Vehicle> mVehicleSearchList;
    private VehicleListAdapter mVehicleListAdapter;

    public void setOnVehicleSelectListener(OnVehicleSelectListener listener){
        mOnVehicleSelectListener = listener;
    }

    public static VehicleListDialogFragment newInstance(){
        return new VehicleListDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features have to be requested before the dialog's content is set, so the title
        // bar is removed here rather than after the view is built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserVehicleService = new UserVehicleService(getActivity());
        // Created here so the text watcher can clear it even before any search has run.
        mVehicleSearchList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicle_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);

        initView();
        // The flag is passed on to the service as its progress-dialog switch.
        getUserVehicleList(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(){
        mVehicleLv = mAQuery.id(R.id.vehicleListView).getListView();
        edtVehicleSearch = mAQuery.id(R.id.edtVehicleSrch).getEditText();
        // The watcher is a field initialised when the fragment is constructed, so it already
        // exists when it is attached here.
        edtVehicleSearch.addTextChangedListener(vehicleSearchTextListener);
    }

    private void getUserVehicleList(boolean showProgressDialog){
        mUserVehicleService.getVehicleList(new CallBack(this, "vehicleListCallback"), showProgressDialog);
    }

    //############### Callback Methods #################

    public void vehicleListCallback(Object caller, Object model){
        UserVehiclesModel.getInstance().setModel((UserVehiclesModel)model);
        String code = ""+UserVehiclesModel.getInstance().response.code;

        // Only code 2 shows the list; any other code leaves the screen unchanged.
        if (code.equalsIgnoreCase("2")) {
            setVehicleListAdapter(false);
        }
    }

    private void setVehicleListAdapter(boolean isSearch){
        // Each call builds a new adapter and attaches the click listener again; true shows
        // mVehicleSearchList, false reloads the full list from the singleton and keeps it in
        // mVehicleArrayList.
        mVehicleListAdapter = null;
        if(isSearch){
            mVehicleListAdapter = new VehicleListAdapter(mVehicleSearchList);
        }
        else {
            mVehicleArrayList = UserVehiclesModel.getInstance().response.vehicleList;
            mVehicleListAdapter = new VehicleListAdapter(mVehicleArrayList);
        }
        mVehicleLv.setAdapter(mVehicleListAdapter);
        mVehicleLv.setOnItemClickListener(mVehicleListItemClickListener);
    }

    /**
     * Returns a new list of the singleton's vehicles whose TrackerName contains the keywords,
     * ignoring case. Names shorter than the keywords are skipped before the contains check.
     * Example: "ab" matches "Cab 12", while "A" is skipped for being shorter.
     */
    private ArrayList<UserVehiclesModel.Vehicle> performSearch(String keyWords){
        ArrayList<UserVehiclesModel.Vehicle> tempList = new ArrayList<>();
        int keywordLength = keyWords.length();

        for (UserVehiclesModel.Vehicle vehicle:UserVehiclesModel.getInstance().response.vehicleList) {
            String trackerName= vehicle.TrackerName;
            if(keywordLength <= trackerName.length()){
                if(trackerName.toLowerCase().contains(keyWords.toLowerCase().substring(0, keywordLength))){
                    tempList.add(vehicle);
                }
            }
        }
        return tempList;
    }

    public interface OnVehicleSelectListener{
        void onVehicleSelect(UserVehiclesModel.Vehicle vehicle);
    }

    private TextWatcher vehicleSearchTextListener = new TextWatcher() {
        // Length of the latest text, shared from onTextChanged to afterTextChanged.
        int textCount = 0;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The search adapter holds this same list, so its rows are emptied too until
            // afterTextChanged attaches a new adapter.
            mVehicleSearchList.clear();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            textCount = s.toString().length();
            if(textCount > 0){
                // Replaces the reference with a new list instead of filling the cleared one; empty
                // text skips the search and leaves the list cleared.
                mVehicleSearchList = performSearch(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Search results show only when the text is not empty and something matched; otherwise
            // the full list returns, so typing "zzz" with no match shows every vehicle.
            if(!mVehicleSearchList.isEmpty() && textCount > 0) {
                setVehicleListAdapter(true);
            }
            else{
                setVehicleListAdapter(false);
            }
        }
    };


    private AdapterView.OnItemClickListener mVehicleListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
            // The item is read from the adapter currently attached, so position i indexes the
            // filtered list while a search shows and the full list otherwise.
            VehicleListAdapter adapter = (VehicleListAdapter)parent.getAdapter();
            UserVehiclesModel.Vehicle vehicle = adapter.getItem(i);
            if(mOnVehicleSelectListener != null){
                mOnVehicleSelectListener.onVehicleSelect(vehicle);
            }
            // The dialog closes after every tap, whether or not a listener is set.
            getDialog().cancel();
            getDialog().dismiss();
        }
    };

    private class VehicleListAdapter extends BaseAdapter{
        UserVehiclesModel.Labels labels;
        UserVehiclesModel.Vehicle vehicle;
        ArrayList<UserVehiclesModel.Vehicle> dataList;
        LayoutInflater mInflater;

        VehicleListAdapter(ArrayList<UserVehiclesModel.Vehicle> vehicles){
            dataList = vehicles;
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            ListRowViewHolder holder;
            // Labels and the row's vehicle are read again on every call, so these adapter fields
            // only ever hold the row being drawn.
            labels = UserVehiclesModel.getInstance().response.labels;
            vehicle = getItem(i);
            if(view == null){
                holder = new ListRowViewHolder();
                // Inflated without a parent; the holder tag lets recycled rows skip the lookups
                // below.
                view =  mInflater.inflate(R.layout.user_vehicle_list_item, null, false);
                holder.carImgV = view.findViewById(R.id.carImgV);
                holder.carNameTv = view.findViewById(R.id.carNameTv);
                holder.engineStatusTv = view.findViewById(R.id.engineStatusTv);
                holder.labelDateTv = view.findViewById(R.id.labelDateTv);
                holder.dateTv = view.findViewById(R.id.dateTv);
                holder.labelTimeTv = view.findViewById(R.id.labelTimeTv);
                holder.timeTv = view.findViewById(R.id.timeTv);
                view.setTag(holder);
            }
            else {
                holder = (ListRowViewHolder) view.getTag();
            }
            holder.carNameTv.setText(vehicle.TrackerName);
            String engineStatus;
            // Engine is compared ignoring case, so "ON" or "on" give the green icon and the turnOn
            // label, and any other value gives the red icon and turnOff.
            boolean engineOn = vehicle.Engine.equalsIgnoreCase("On");
            if(engineOn){
                engineStatus = labels.turnOn;
                holder.carImgV.setImageResource(R.drawable.car_green);
            }
            else{
                holder.carImgV.setImageResource(R.drawable.car_red);
                engineStatus = labels.turnOff;
            }
            holder.engineStatusTv.setText(engineStatus);

            // The date and time captions come from the reply's labels, while their values come
            // from the vehicle.
            holder.labelDateTv.setText(labels.date);
            holder.dateTv.setText(vehicle.Date);
            holder.labelTimeTv.setText(labels.time);
            holder.timeTv.setText(vehicle.Time);


            return view;
        }
    }

    private class ListRowViewHolder{
        ImageView carImgV;
        TextView carNameTv, engineStatusTv, labelTimeTv, labelDateTv;
        TextView timeTv;
        TextView dateTv;
    }
}
