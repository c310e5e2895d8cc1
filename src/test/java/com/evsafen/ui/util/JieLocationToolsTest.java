/*
 * Gives fixes to Robolectric's LocationManager shadow and records what
 * JieLocationTools.getLocation reports through one JieResponse. The reported results are the
 * strings lastLocation and changedLocation, and the static userLocation holds the coordinates of
 * the latest fix. After stopUpdate no further fix is reported, and a denied fine-location
 * permission gives a failure.
 */
package com.evsafen.ui.util;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.evsafen.jieubike.JieUbikeTestCase;
import com.evsafen.ui.handler.JieResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class JieLocationToolsTest extends JieUbikeTestCase {

    private final ArrayList<Object> answers = new ArrayList<>();

    /**
     * onFailure records the fixed word failure instead of the message, so the tests check only
     * that a failure happened.
     */
    private final JieResponse response = new JieResponse() {
        @Override
        public void onSuccess(Object result, JiePassObject passObject) {
            answers.add(result);
        }

        @Override
        public void onFailure(String message, JiePassObject passObject) {
            answers.add("failure");
        }
    };

    private static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void answersTheLastFixThenEachNewOneUntilStopped() {
        // GPS is enabled and given a last known fix before getLocation, so the first answer,
        // lastLocation, arrives at once from that fix.
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(22.9971, 120.2127));

        JieLocationTools.getLocation(response);
        assertEquals(Arrays.asList("lastLocation"), answers);
        assertEquals(22.9971, JieLocationTools.userLocation.lat, 1e-9);

        // The simulated fix reaches the registered listener once the looper runs; it is then
        // reported as changedLocation and moves userLocation to 120.6736.
        shadowOf(locationManager).simulateLocation(location(24.1477, 120.6736));
        idleFor(1);
        assertEquals(Arrays.asList("lastLocation", "changedLocation"), answers);
        assertEquals(120.6736, JieLocationTools.userLocation.lng, 1e-9);

        // After stopUpdate the third fix is not reported, so the count stays at two.
        JieLocationTools.stopUpdate();
        shadowOf(locationManager).simulateLocation(location(25.0478, 121.5170));
        idleFor(1);
        assertEquals(2, answers.size());
    }

    @Test
    public void failsWithoutThePermission() {
        // With ACCESS_FINE_LOCATION denied, getLocation answers at once through onFailure.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JieLocationTools.getLocation(response);
        assertEquals(Arrays.asList("failure"), answers);
    }
}
