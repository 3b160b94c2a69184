// Stand-in for the AMap search SDK (geocoding): the served search package only asks the maker's
// server, which can't be reached here, so the query is handed on to the platform Geocoder.
// Plain fields only, so that Gson can serialise it.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final String formatAddress;
    private final LatLonPoint latLonPoint;

    public GeocodeAddress(String formatAddress, LatLonPoint latLonPoint) {
        this.formatAddress = formatAddress;
        this.latLonPoint = latLonPoint;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
