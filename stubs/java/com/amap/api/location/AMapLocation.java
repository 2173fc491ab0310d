/* Stand-in for the AMap location SDK's AMapLocation: an Android Location plus error and address parts (stubs/, not the real SDK). */
package com.amap.api.location;

import android.location.Location;

/**
 * One location result. Error code 0 means a position was found; otherwise the error info
 * says why not. Address parts are empty unless the geocoder gave them.
 */
public class AMapLocation extends Location {

    int errorCode;
    String errorInfo = "success";
    String province = "";
    String city = "";
    String district = "";
    String address = "";

    AMapLocation(Location from) {
        super(from);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
