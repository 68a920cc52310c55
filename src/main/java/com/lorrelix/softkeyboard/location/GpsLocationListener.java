package com.lorrelix.softkeyboard.location;

import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;

/**
 * Callbacks for location updates, provider status changes and GPS status changes, each delivered
 * through its own method.
 */
public interface GpsLocationListener {
    /**
     * 位置发生改变
     *
     * @param location
     */
    void onLocationChanged(Location location);

    /**
     * 定位状态信息的接口回调
     *
     * @param provider
     * @param status
     * @param extras
     */
    void onProviderStatusChanged(String provider, int status, Bundle extras);

    /**
     * gps状态的接口回调（拓展使用）
     *
     * @param gpsStatus
     */
    void onGpsStatusChanged(GpsStatus gpsStatus);

    void onLocationFix(Location location);

}
