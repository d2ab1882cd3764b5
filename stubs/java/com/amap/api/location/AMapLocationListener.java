/* Stand-in for AMap's location API, which no registry serves: it hands on to Android's LocationManager. */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
