/* Stand-in for the AMap location SDK's AMapLocationClient: answers from LocationManager's last known location and Geocoder (stubs/, not the real SDK). */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Each startLocation answers the listener once, on the main looper after the call, with the
 * last known location of the providers the option's mode names (GPS, then network), and
 * with its address from the Geocoder when the option asks for one.
 */
public class AMapLocationClient {

    /** Error code when no provider has a last known location. */
    static final int ERROR_NO_LOCATION = 13;
    /** Error code when the app may not read the location. */
    static final int ERROR_NO_PERMISSION = 12;

    private final Context context;
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean destroyed;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.geocoder = new Geocoder(this.context);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** Ends the client; answers not yet delivered are dropped. */
    public void onDestroy() {
        destroyed = true;
        listener = null;
    }

    public void startLocation() {
        main.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (!destroyed && l != null) {
                    l.onLocationChanged(locate());
                }
            }
        });
    }

    private AMapLocation locate() {
        Location last = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : providers()) {
                // Only the cached last known fix is read, and no new fix is asked for, so the
                // result can be old or missing, while the SDK itself locates the device.
                last = lm.getLastKnownLocation(provider);
                if (last != null) {
                    break;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_PERMISSION, "no location permission: " + e.getMessage());
        }
        if (last == null) {
            return new AMapLocation(ERROR_NO_LOCATION, "no last known location");
        }
        AMapLocation result = new AMapLocation(last);
        if (option.needAddress) {
            try {
                List<Address> found = geocoder.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    result.province = orEmpty(a.getAdminArea());
                    result.city = orEmpty(a.getLocality());
                    result.district = orEmpty(a.getSubLocality());
                    result.address = a.getMaxAddressLineIndex() >= 0 ? orEmpty(a.getAddressLine(0)) : "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private String[] providers() {
        switch (option.locationMode) {
            case Battery_Saving:
                return new String[]{LocationManager.NETWORK_PROVIDER};
            case Device_Sensors:
                return new String[]{LocationManager.GPS_PROVIDER};
            default:
                return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
