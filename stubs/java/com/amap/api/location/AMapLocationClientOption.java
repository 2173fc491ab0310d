/* Stand-in for the AMap location SDK's AMapLocationClientOption (stubs/, not the real SDK). */
package com.amap.api.location;

/** How AMapLocationClient locates: which providers, and whether to look up the address. */
public class AMapLocationClientOption {

    /** Which providers are asked: GPS then network, network only, or GPS only. */
    public enum AMapLocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation;
    long interval = 2000;
    boolean needAddress = true;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    /** Kept; the stand-in answers once per startLocation either way. */
    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    /** Kept; the stand-in answers once per startLocation either way. */
    public void setInterval(long intervalMs) {
        interval = intervalMs;
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }
}
