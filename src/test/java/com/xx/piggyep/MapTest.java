/*
 * Checks the customer map screen. A Geocoder shadow answers every name lookup with two fixed
 * places, and the test waits for two markers before checking the title and camera. It then drives
 * the map-app chooser dialog: it expects toasts first, then an activity start once the package
 * manager shadow has a package under CusMapActivity.AUTONAVI_PACKAGENAME.
 */
package com.xx.piggyep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.app.AlertDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.xx.piggyep.activitys.CusMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Declaring the shadow on the class gives every test here the same fixed answer from any
 * listener-form geocoder call.
 */
@Config(shadows = MapTest.TwoPlacesGeocoder.class)
public class MapTest extends AppTestBase {
    private static final String ADDRESS = "杭州市西湖区文三路259号";

    /** The host's geocoder, finding two places for any name. */
    @Implements(Geocoder.class)
    public static class TwoPlacesGeocoder {
        /**
         * Replaces only the listener overload: name and max are ignored, and the listener runs
         * before the method returns, on the calling thread.
         */
        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                Address address = new Address(Locale.CHINA);
                address.setLatitude(30.27 + i);
                address.setLongitude(120.12);
                found.add(address);
            }
            listener.onGeocode(found);
        }
    }

    /**
     * Clicks entry item of the newest AlertDialog's list, passing the index as both position and
     * id; it fails if the latest dialog is missing or is not an AlertDialog.
     */
    private static void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    public void addressIsMarkedAndHandedToMapApps() throws Exception {
        CusMapActivity screen = Robolectric.buildActivity(CusMapActivity.class,
                new Intent().putExtra("address", ADDRESS)).setup().get();
        AMap map = ((MapView) screen.findViewById(R.id.my_map)).getMap();
        waitFor(() -> map.getMarkers().size() == 2);
        assertEquals("客户地址", map.getMarkers().get(0).getTitle());
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        // 31.27 is the second result's latitude (30.27 + 1 with i = 1); the 1e-9 tolerance absorbs
        // the rounding of that double sum.
        assertEquals(31.27, map.getCameraPosition().target.latitude, 1e-9);

        screen.findViewById(R.id.map_btn).performClick();
        choose(1);
        assertEquals("未安装高德地图", toast());
        choose(0);
        assertEquals("未安装百度地图", toast());

        PackageInfo amap = new PackageInfo();
        amap.packageName = CusMapActivity.AUTONAVI_PACKAGENAME;
        shadowOf(screen.getPackageManager()).installPackage(amap);
        screen.findViewById(R.id.map_btn).performClick();
        choose(1);
        // The expected URI embeds the address as raw text, with no URL encoding, plus the second
        // result's coordinates.
        assertEquals("androidamap://viewMap?sourceApplication=appname&poiname=" + ADDRESS
                + "&lat=31.27&lon=120.12&dev=0", nextStarted().getDataString());
    }
}
