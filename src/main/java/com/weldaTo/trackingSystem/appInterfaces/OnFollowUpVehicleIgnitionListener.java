package com.weldaTo.trackingSystem.appInterfaces;

/**
 * This listener will notify fragment about the ignition changes of selected vehicle.
 */
public interface OnFollowUpVehicleIgnitionListener {
    void onChangeIgnition(String vehicleId, boolean isOn);
}
