// Stand-in for the AMap search SDK (geocoding): the served search package only asks the maker's
// server, which can't be reached here, so the query is handed on to the platform Geocoder.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }
}
