package com.lorrelix.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.softkeyboard.location.GpsLocationListener;

import java.util.List;
import java.util.Locale;

/**
 * Follows the device's location from the GPS provider once the location permission is held, and
 * keeps the place text built from the latest fix: the geocoder's address line, or the
 * coordinates when the geocoder has no address for them.
 */
public class LocationHelper implements GpsLocationListener {
    private static LocationHelper instance;
    private volatile String address;

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private LocationHelper() {
        LocationManager manager = (LocationManager) BaseApp.appContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                onLocationFix(last);
            }
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 100, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    LocationHelper.this.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    onProviderStatusChanged(provider, status, extras);
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // Without the permission or a GPS provider there is no place to send.
        }
    }

    public String getAddress() {
        return address;
    }

    @Override
    public void onLocationChanged(Location location) {
        onLocationFix(location);
    }

    @Override
    public void onProviderStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onGpsStatusChanged(GpsStatus gpsStatus) {
    }

    @Override
    public void onLocationFix(Location location) {
        address = String.format(Locale.US, "%.5f, %.5f", location.getLatitude(), location.getLongitude());
        // The geocoder may ask a server, so it runs off the main thread; until it answers, or if it
        // has no address, the coordinates stand for the place.
        new Thread(() -> {
            try {
                List<Address> found = new Geocoder(BaseApp.appContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                    address = found.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                // The coordinates stand for the place.
            }
        }).start();
    }
}
