/* Stand-in for AMap's location API, which no registry serves: it hands on to Android's LocationManager. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Every fix the platform reports reaches the listener as an AMapLocation. */
public class LocationManagerProxy {
    private final LocationManager locationManager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<>();

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        // Each call builds a new proxy with its own listener map, while AMap's getInstance hands
        // back one shared instance, so removeUpdates or destroy here reaches only listeners
        // requested through this same proxy.
        return new LocationManagerProxy(context);
    }

    /** "lbs", AMap's network positioning, is the platform's network provider. */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        LocationListener platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }
        };
        listeners.put(listener, platformListener);
        locationManager.requestLocationUpdates("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider,
                minTime, minDistance, platformListener, Looper.getMainLooper());
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener platformListener = listeners.remove(listener);
        if (platformListener != null) {
            locationManager.removeUpdates(platformListener);
        }
    }

    public void destroy() {
        for (LocationListener platformListener : listeners.values()) {
            locationManager.removeUpdates(platformListener);
        }
        listeners.clear();
    }
}
