package com.torromex.flowsensesdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.torromex.flowsensesdk.AppUsage.MonitorAppUsage;
import com.torromex.flowsensesdk.InAppEvent.InAppEvent;

/**
 * The SDK's entry point: init keeps the customer key and starts app-usage monitoring;
 * startMonitoringLocation keeps the device's last location for geolocalized events.
 */
public class TorromexSDK {

    private static final long LOCATION_INTERVAL_MS = 15 * 60 * 1000;

    private static String key = "";
    private static Location lastLocation;
    private static LocationCallback locationCallback;

    /**
     * Events stored while the SDK had no key are sent once it has one.
     */
    public static void init(String key, Application application) {
        TorromexSDK.key = key != null ? key : "";
        MonitorAppUsage.start(application);
        InAppEvent.sendStoredEvents(application);
    }

    public static String getKey() {
        return key;
    }

    public static Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Needs a location permission, which the caller asks for first; without it nothing starts.
     * Later calls keep the first registration.
     */
    public static synchronized void startMonitoringLocation(Context context) {
        if (locationCallback != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            TorromexLog.log(1, "No location permission: location monitoring not started");
            return;
        }
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                lastLocation = result.getLastLocation();
            }
        };
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(LOCATION_INTERVAL_MS);
        try {
            LocationServices.getFusedLocationProviderClient(context)
                    .requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
        } catch (SecurityException e) {
            locationCallback = null;
            TorromexLog.log(1, e.getMessage());
        }
    }
}
