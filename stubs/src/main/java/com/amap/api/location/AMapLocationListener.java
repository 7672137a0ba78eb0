/*
 * Stand-in for AMap's location listener, used by util/LocationUtils; AMapLocationClient calls it
 * on the main thread with each result.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
