/* Stand-in for the AMap location SDK's AMapLocationListener (stubs/, not the real SDK). */
package com.amap.api.location;

/** Hears the result of AMapLocationClient.startLocation. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
