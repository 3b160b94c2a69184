/*
 * Checks that LocationService stores the city code of a fix. It grants the location permissions,
 * clears Constans.QUHAO and creates the service. It then feeds GPS fixes through the shadowed
 * LocationManager until the service writes a code or 100 tries have passed.
 */
package com.xx.piggyep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.xx.piggyep.base.Constans;
import com.xx.piggyep.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void eachFixStoresItsCityCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // QUHAO is static and outlives earlier tests, so it is cleared to let the loop tell when
        // this service has written a code.
        Constans.QUHAO = null;
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        // The client starts on its own threads: the fix is given until it has reached the service.
        for (int i = 0; i < 100 && Constans.QUHAO == null; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.27);
            fix.setLongitude(120.12);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            // Idles 500 ms of main-looper time per try; together with the sleep, this gives the
            // SDK's own threads real time to deliver the fix.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        // Offline, the location SDK gives an empty city code.
        assertEquals("", Constans.QUHAO);
        // Destroying the service stops and releases the location client.
        service.destroy();
    }
}
