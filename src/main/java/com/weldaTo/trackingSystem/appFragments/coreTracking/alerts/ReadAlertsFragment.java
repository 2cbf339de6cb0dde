package com.weldaTo.trackingSystem.appFragments.coreTracking.alerts;

import android.os.Bundle;

import com.weldaTo.trackingSystem.appServices.AlertService;

/**
 * Read alert tab: the unread tab's screen for alerts already read, where selected alerts can only
 * be deleted.
 */
public class ReadAlertsFragment extends UnReadAlertsFragment {

    public static ReadAlertsFragment newInstance() {
        ReadAlertsFragment instance = new ReadAlertsFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected String getAlertType() {
        return AlertService.READ_ALERTS;
    }
}
