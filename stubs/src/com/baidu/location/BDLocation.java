// Stand-in for the Baidu Location SDK (com.baidu.location.BDLocation): one position fix with its address.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String district;

    BDLocation(double latitude, double longitude, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** city name with its suffix, e.g. "天津市"; null when no address was asked for or no fix */
    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
