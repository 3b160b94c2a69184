// Stand-in for the AMap search SDK (geocoding): the served search package only asks the maker's
// server, which can't be reached here, so the query is handed on to the platform Geocoder.
// Never produced here: callers only receive it in a listener method this stand-in does not call.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
