/*
 * Single callback signalling that navigation data has finished loading.
 */
package com.weldaTo.trackingSystem.appInterfaces;

public interface OnLoadNavDataComplete {
    void onNavDataLoaded();

}
