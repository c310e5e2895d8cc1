/*
 * Tracks the device position in a shared JieLocation and formats distances for display.
 * getLocation checks permission, picks GPS or else network, reports the last known fix and then
 * subscribes for updates on the main looper; each fix updates userLocation in place before the
 * response is told. stopUpdate removes the listener kept in a static field, and getLocation calls
 * it first, so at most one subscription is active.
 */
package com.evsafen.ui.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieLocation;

import java.util.Locale;

/**
 * The user's location and distances. Distances are in km.
 */
public class JieLocationTools {

    /**
     * Taipei Main Station until a fix arrives; fixes move this same object.
     */
    public static JieLocation userLocation = new JieLocation("您的位置", 25.0478, 121.5170);

    /**
     * The active subscription, or null; kept so stopUpdate can remove it.
     */
    private static LocationListener locationListener = null;

    public static double getDistanceBetween(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        // distanceBetween writes the distance in meters to results[0]; dividing by 1000 gives km.
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0] / 1000.0;
    }

    public static String getDistanceString(double distance) {
        // Under 1 km the text is whole meters, e.g. 0.4567 gives 457; from 1 km up it is km with
        // one decimal, e.g. 2.36 gives 2.4. Just under 1 km, such as 0.9996, still shows as 1000
        // meters.
        if (distance < 1) {
            return Math.round(distance * 1000) + " 公尺";
        }
        return String.format(Locale.US, "%.1f 公里", distance);
    }

    /**
     * At 5 km an hour, at least one minute.
     */
    public static String getWalkTimeString(double distance) {
        // 12 minutes per km is 5 km/h: 0.3 km gives round(3.6) = 4 minutes, while 0.02 km rounds
        // to 0 and is raised to 1.
        return "步行約 " + Math.max(1, Math.round(distance * 12)) + " 分鐘";
    }

    public static String getDistanceAndWalkTimeString(double distance) {
        return getDistanceString(distance) + "，" + getWalkTimeString(distance);
    }

    /**
     * Answers "lastLocation" once, then "changedLocation" for each new fix until stopUpdate();
     * fails when there is no permission or no location provider.
     */
    public static void getLocation(final JieResponse response) {
        Context context = JieResource.getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            response.onFailure("沒有定位權限");
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        // GPS is preferred; network is used only when GPS is disabled.
        for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (provider == null && locationManager.isProviderEnabled(name)) {
                provider = name;
            }
        }
        if (provider == null) {
            response.onFailure("無法取得位置");
            return;
        }
        // Removes any earlier listener, so repeated calls don't stack subscriptions or keep
        // answering an older response.
        stopUpdate();
        Location lastLocation = locationManager.getLastKnownLocation(provider);
        if (lastLocation != null) {
            setUserLocation(lastLocation);
        }
        // Sent even when there is no last known fix, in which case userLocation keeps its earlier
        // or default value.
        response.onSuccess("lastLocation");
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                setUserLocation(location);
                response.onSuccess("changedLocation");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Updates arrive at most every 5 s, and only after a move of at least 10 m, on the main
        // thread.
        locationManager.requestLocationUpdates(provider, 5000, 10, locationListener, Looper.getMainLooper());
    }

    private static void setUserLocation(Location location) {
        // Changing the shared object instead of replacing it lets every holder of userLocation see
        // the new position.
        userLocation.lat = location.getLatitude();
        userLocation.lng = location.getLongitude();
    }

    public static void stopUpdate() {
        if (locationListener != null) {
            ((LocationManager) JieResource.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
            locationListener = null;
        }
    }
}
