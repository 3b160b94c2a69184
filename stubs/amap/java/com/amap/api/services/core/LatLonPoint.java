// Stand-in for the AMap search SDK (geocoding): the served search package only asks the maker's
// server, which can't be reached here, so the query is handed on to the platform Geocoder.
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
