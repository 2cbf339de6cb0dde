/*
 * In-memory holder for the current selection across screens: the tracker ID, the chosen vehicle, a
 * continuous history list and one trip's data, so one screen can set a value and another can read
 * it. getInstance creates the single instance on its first call and returns that same object
 * afterwards. Nothing is persisted, so the values last only as long as the process, and each
 * getter returns null until its setter has run.
 */
package com.weldaTo.trackingSystem.appUtils;

import com.weldaTo.trackingSystem.appDataModels.ContinuousHistoryModel;
import com.weldaTo.trackingSystem.appDataModels.TripHistoryModel;
import com.weldaTo.trackingSystem.appDataModels.UserVehiclesModel;

import java.util.ArrayList;

public class AppDataUtil {

    private static AppDataUtil instance = null;
    private String trackerId;
    private UserVehiclesModel.Vehicle mSelectedVehicle;
    private ArrayList<ContinuousHistoryModel.History> mContinuousHistoryList;

    public ArrayList<ContinuousHistoryModel.History> getContinuousHistoryList() {
        return mContinuousHistoryList;
    }

    /**
     * Keeps the given list reference itself rather than a copy, so later changes to the caller's
     * list show up here.
     */
    public void setContinuousHistoryList(ArrayList<ContinuousHistoryModel.History> historyList) {
        this.mContinuousHistoryList = historyList;
    }

    public TripHistoryModel.TripData getTripData() {
        return mTripData;
    }

    public void setTripData(TripHistoryModel.TripData tripData) {
        this.mTripData = tripData;
    }

    private TripHistoryModel.TripData mTripData;

    private AppDataUtil() {
    }

    public static AppDataUtil getInstance() {
        if (instance == null) {
            instance = new AppDataUtil();
        }
        return instance;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public void setSelectedVehicle(UserVehiclesModel.Vehicle vehicle) {
        this.mSelectedVehicle = vehicle;
    }

    public UserVehiclesModel.Vehicle getSelectedVehicle() {
        return mSelectedVehicle;
    }

}
