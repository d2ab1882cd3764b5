/* Stand-in for AMap's location API, which no registry serves: it hands on to Android's LocationManager. */
package com.amap.api.location;

import android.location.Location;

/** A platform fix as the app reads it. */
public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }
}
