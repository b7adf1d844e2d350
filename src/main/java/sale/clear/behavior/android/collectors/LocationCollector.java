/*
 * Follows one location provider for a session: start stores whether it is enabled, passes the last
 * known fix through the same handler as live updates, then subscribes on the main looper, and stop
 * unsubscribes. Each fix is written as five values under the prefix, so subclasses choose only the
 * provider and the prefix. The enable, disable and status callbacks keep the _enabled and _status
 * keys current between fixes.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import sale.clear.behavior.android.helpers.ConverterHelper;

/**
 * Last known location of one provider, then its updates from start to stop, in the memory store
 * under the given prefix. The caller checks the location permission before building it.
 */
abstract class LocationCollector extends BaseCollector implements CollectorStop, LocationListener {
    /**
     * Minimum interval between updates, 60 * 1000 = 60000 ms; MIN_DISTANCE_M adds a 50 metre
     * minimum move.
     */
    private static final long MIN_TIME_MS = 60 * 1000L;
    private static final float MIN_DISTANCE_M = 50f;

    private final String mProvider;
    private final String mPrefix;
    private LocationManager mLocationManager;

    LocationCollector(Context context, String provider, String prefix) {
        super(context, false);
        mProvider = provider;
        mPrefix = prefix;
    }

    @Override
    public void start() {
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        putVariable(mPrefix + "_enabled", ConverterHelper.ToBitString(mLocationManager.isProviderEnabled(mProvider)));
        // getLastKnownLocation returns null when the provider has no cached fix; onLocationChanged
        // ignores null, so only _enabled is set until the first update arrives.
        onLocationChanged(mLocationManager.getLastKnownLocation(mProvider));
        mLocationManager.requestLocationUpdates(mProvider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
    }

    @Override
    public void stop() {
        // Null if stop runs before start, when nothing was registered.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) return;
        putVariable(mPrefix + "_latitude", String.valueOf(location.getLatitude()));
        putVariable(mPrefix + "_longitude", String.valueOf(location.getLongitude()));
        putVariable(mPrefix + "_accuracy", String.valueOf(location.getAccuracy()));
        putVariable(mPrefix + "_altitude", String.valueOf(location.getAltitude()));
        // getTime is in milliseconds; integer division stores whole seconds, e.g. 1999 ms becomes
        // 1.
        putVariable(mPrefix + "_time", String.valueOf(location.getTime() / 1000L));
    }

    // The three below are declared for devices before API 30, where LocationListener has no
    // default bodies for them.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        putVariable(mPrefix + "_status", String.valueOf(status));
    }

    @Override
    public void onProviderEnabled(String provider) {
        putVariable(mPrefix + "_enabled", ConverterHelper.ToBitString(true));
    }

    @Override
    public void onProviderDisabled(String provider) {
        putVariable(mPrefix + "_enabled", ConverterHelper.ToBitString(false));
    }
}
