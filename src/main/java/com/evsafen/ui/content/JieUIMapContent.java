/*
 * Adds a MapView to the inflated layout, waits for the GoogleMap from getMapAsync, then wires
 * marker and info window taps to overridable hooks and calls initMap. The map field stays null
 * until that callback, so moveTo, both addMarker methods, removeAllMarkers and getCenterLocation
 * may only be used from initMap onwards. addMarker(JieLocation) recolours the location's icon into
 * a new bitmap and tags the marker with the location itself, so a tapped marker's getTag gives the
 * location back.
 */
package com.evsafen.ui.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;

import com.evsafen.ui.R;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.vo.JieLocation;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A Google map; initMap runs once it is ready. A marker tap calls clickMarker, a tap on its info
 * window clickInfoWindow.
 */
public abstract class JieUIMapContent extends JieUIContent {

    public MapView mapView = null;
    public GoogleMap map = null;

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_ui_layout_map;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // Created in code and added to the layout's root view, which must therefore be a
        // ViewGroup.
        mapView = new MapView(activity);
        ((ViewGroup) contentView).addView(mapView);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        clickMarker(marker);
                        // Returning false lets the map's default handling follow, which centres on
                        // the marker and opens its info window.
                        return false;
                    }
                });
                map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        clickInfoWindow(marker);
                    }
                });
                // Runs last, so subclasses find the map and both listeners already set.
                initMap();
            }
        });
    }

    public void initMap() {
    }

    public void clickMarker(Marker marker) {
    }

    public void clickInfoWindow(Marker marker) {
    }

    public void moveTo(JieLocation location, float zoom, boolean animate) {
        // zoom is a Google Maps zoom level; animate chooses a smooth camera move over an instant
        // jump.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(location.lat, location.lng), zoom);
        if (animate) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }
    }

    public Marker addMarker(Bitmap icon, String title, String snippet, JieLocation location, Object tag) {
        Marker marker = map.addMarker(new MarkerOptions()
                .position(new LatLng(location.lat, location.lng))
                .title(title)
                .snippet(snippet)
                .icon(BitmapDescriptorFactory.fromBitmap(icon)));
        // The tag lets the marker tap hooks map a marker back to the caller's object.
        marker.setTag(tag);
        return marker;
    }

    /**
     * A marker with the location's icon in its colour, titled with its name and tagged with it.
     */
    public Marker addMarker(JieLocation location) {
        Bitmap icon = JieResource.getBitmapFromResource(location.iconResource, 36, 36);
        // An empty bitmap of the icon's size, with an alpha channel, receives the recoloured copy.
        Bitmap colored = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps the icon's alpha and replaces its colour, so the icon's shape is drawn
        // solid in location.color.
        paint.setColorFilter(new PorterDuffColorFilter(location.color, PorterDuff.Mode.SRC_IN));
        new Canvas(colored).drawBitmap(icon, 0, 0, paint);
        // The location is both the marker's position and its tag, and the snippet is empty.
        return addMarker(colored, location.name, "", location, location);
    }

    public void removeAllMarkers() {
        // GoogleMap.clear removes every marker and also any lines, shapes and overlays on the map.
        map.clear();
    }

    public JieLocation getCenterLocation() {
        LatLng target = map.getCameraPosition().target;
        // Only the camera target's latitude and longitude are carried over; the other fields are
        // whatever that JieLocation constructor sets.
        return new JieLocation(target.latitude, target.longitude);
    }
}
