// Stand-in for the AMap search SDK (geocoding): the served search package only asks the maker's
// server, which can't be reached here, so the query is handed on to the platform Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    /** Result code of a search that ran (the list may still be empty). */
    public static final int CODE_SUCCESS = 1000;
    /** Result code when the platform geocoder failed or the query had no name. */
    public static final int CODE_FAILED = 1900;

    private static final String TAG = "GeocodeSearch";
    private static final int MAX_RESULTS = 10;

    private final Context context;
    private volatile OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Runs android.location.Geocoder on a plain background thread and calls onGeocodeSearched on
     * the main thread with one GeocodeAddress per Address found.
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                search(query);
            }
        }, TAG).start();
    }

    @SuppressWarnings("deprecation")
    private void search(final GeocodeQuery query) {
        String name = query == null ? null : query.getLocationName();
        if (name == null) {
            deliver(query, Collections.<Address>emptyList(), CODE_FAILED);
            return;
        }
        Geocoder geocoder = new Geocoder(context);
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                // From API 33 the blocking call goes through the listener form; calling that form
                // directly is also the one Robolectric's ShadowGeocoder answers.
                geocoder.getFromLocationName(name, MAX_RESULTS, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        deliver(query, addresses, CODE_SUCCESS);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.w(TAG, "geocoder error: " + errorMessage);
                        deliver(query, Collections.<Address>emptyList(), CODE_FAILED);
                    }
                });
            } else {
                deliver(query, geocoder.getFromLocationName(name, MAX_RESULTS), CODE_SUCCESS);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "geocoder failed", e);
            deliver(query, Collections.<Address>emptyList(), CODE_FAILED);
        }
    }

    private void deliver(GeocodeQuery query, List<Address> addresses, final int code) {
        List<GeocodeAddress> list = new ArrayList<>();
        if (addresses != null) {
            for (Address a : addresses) {
                list.add(new GeocodeAddress(formatAddress(a),
                        new LatLonPoint(a.getLatitude(), a.getLongitude())));
            }
        }
        final GeocodeResult result = new GeocodeResult(query, list);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnGeocodeSearchListener l = listener;
                if (l != null) {
                    l.onGeocodeSearched(result, code);
                }
            }
        });
    }

    private static String formatAddress(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            String line = a.getAddressLine(i);
            if (line == null) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(line);
        }
        return sb.toString();
    }
}
