// Stand-in for the AMap search SDK (geocoding): the served search package only asks the maker's
// server, which can't be reached here, so the query is handed on to the platform Geocoder.
// Plain fields only, so that Gson can serialise it.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
    private final GeocodeQuery geocodeQuery;
    private final List<GeocodeAddress> geocodeAddressList;

    public GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
        this.geocodeQuery = query;
        this.geocodeAddressList = addresses != null
                ? new ArrayList<>(addresses) : new ArrayList<GeocodeAddress>();
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}
