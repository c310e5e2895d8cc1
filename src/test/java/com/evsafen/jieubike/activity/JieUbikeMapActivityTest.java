/*
 * Drives the stop map screen end to end. It opens the map at a search point, finds the MapView
 * inside the body layout and picks out markers by their content description. It then moves the
 * camera to another area and asks for a new search. Finally it opens one stop's info window and
 * follows its detail link to the stop detail screen.
 */
package com.evsafen.jieubike.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsafen.jieubike.JieUbikeTestCase;
import com.evsafen.ui.vo.JieLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JieUbikeMapActivityTest extends JieUbikeTestCase {

    /**
     * Searches the view tree depth first and returns the first MapView found, checking the view
     * itself before its children. It gives null when no branch holds one. The loop condition ends
     * at once for views that are not ViewGroups, so leaves are never cast.
     */
    private static MapView mapView(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MapView mapView = mapView(((ViewGroup) view).getChildAt(i));
            if (mapView != null) {
                return mapView;
            }
        }
        return null;
    }

    /**
     * Markers are matched by content description rather than visible text. A title with no marker
     * gives null, and when several markers match, the first one is returned.
     */
    private static View marker(MapView mapView, String title) {
        ArrayList<View> markers = new ArrayList<>();
        mapView.findViewsWithText(markers, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return markers.isEmpty() ? null : markers.get(0);
    }

    @Test
    public void theMapMarksTheStopsNearTheSearchPointAndOpensOne() throws Exception {
        JieUbikeMapActivity activity = open(JieUbikeMapActivity.class, new JieLocation("臺北車站", 25.0478, 121.5170));
        MapView mapView = mapView(activity.bodyLayout);
        waitFor(() -> marker(mapView, "北門廣場") != null);
        assertTrue(marker(mapView, "目前搜尋位置") != null);
        assertNull(marker(mapView, "臺中市政府"));
        assertEquals(1, findTexts(activity, "目前搜尋區域附近有4個站點").size());

        // Moving the camera to 24.1477, 120.6736 does not search by itself. Only the later click
        // on 搜尋附近站點 asks for stops around the new centre, after which the 北門廣場 marker of the first
        // area is gone.
        mapView.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(24.1477, 120.6736), 16)));
        idleFor(0);
        click(activity, "搜尋附近站點");
        assertEquals(1, findTexts(activity, "正在搜尋附近站點中...").size());
        idleFor(1);
        assertNull(marker(mapView, "北門廣場"));
        View station = marker(mapView, "臺中市政府");
        station.performClick();
        assertEquals(1, findTexts(activity, "可借：18/可停：22").size());

        click(activity, "站點詳細資訊");
        JieUbikeStopDetailActivity detail = follow(activity);
        assertEquals("臺中市政府", detail.getSupportActionBar().getTitle());
    }
}
