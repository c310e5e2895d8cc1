// Stand-in for the Google Maps class of this name (so the app's map code runs on hosts without Google Play services).
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<ImageView> markerViews = new ArrayList<ImageView>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private TextView infoWindow;
    private Marker infoWindowMarker;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public final void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.getTarget(), update.getZoom());
        placeViews();
    }

    /**
     * Moves the camera at once with no animation, unlike the real GoogleMap, which animates over
     * time.
     */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /**
     * Each marker here becomes an ImageView child of the MapView, with the title as its content
     * description, and that is how the tests find markers. The real GoogleMap draws markers on the
     * map itself, not as child views.
     */
    public final Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options) {
        };
        ImageView image = new ImageView(view.getContext());
        Bitmap icon = options.getIcon().getBitmap();
        image.setImageBitmap(icon);
        image.setContentDescription(marker.getTitle());
        image.setClickable(true);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener handles the click, this stub only shows the info window. The
                // real GoogleMap also moves the camera to centre the marker.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                }
            }
        });
        view.addView(image, new FrameLayout.LayoutParams(icon.getWidth(), icon.getHeight(), Gravity.TOP | Gravity.LEFT));
        markers.add(marker);
        markerViews.add(image);
        if (infoWindow != null) {
            infoWindow.bringToFront();
        }
        placeViews();
        return marker;
    }

    public final void clear() {
        for (ImageView image : markerViews) {
            view.removeView(image);
        }
        markers.clear();
        markerViews.clear();
        hideInfoWindow();
    }

    private void showInfoWindow(Marker marker) {
        hideInfoWindow();
        float density = view.getResources().getDisplayMetrics().density;
        TextView text = new TextView(view.getContext());
        String snippet = marker.getSnippet();
        String title = marker.getTitle() == null ? "" : marker.getTitle();
        text.setText(snippet == null || snippet.isEmpty() ? title : title + "\n" + snippet);
        text.setBackgroundColor(Color.WHITE);
        text.setTextColor(0xFF202124);
        int pad = Math.round(8 * density);
        text.setPadding(pad, pad, pad, pad);
        text.setClickable(true);
        final Marker shown = marker;
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(shown);
                }
            }
        });
        infoWindow = text;
        infoWindowMarker = marker;
        view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        placeViews();
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    /** Puts every marker view (and the info window) at its Web-Mercator spot for the current camera. */
    void placeViews() {
        float worldSize = (float) (256 * view.getResources().getDisplayMetrics().density
                * Math.pow(2, camera.zoom));
        double originX = projectX(camera.target, worldSize) - view.getWidth() / 2.0;
        double originY = projectY(camera.target, worldSize) - view.getHeight() / 2.0;
        for (int i = 0; i < markers.size(); i++) {
            LatLng p = markers.get(i).getPosition();
            ImageView image = markerViews.get(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) image.getLayoutParams();
            image.setTranslationX((float) (projectX(p, worldSize) - originX - lp.width / 2.0));
            image.setTranslationY((float) (projectY(p, worldSize) - originY - lp.height));
            if (markers.get(i) == infoWindowMarker) {
                infoWindow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                infoWindow.setTranslationX(image.getTranslationX() + lp.width / 2f
                        - infoWindow.getMeasuredWidth() / 2f);
                infoWindow.setTranslationY(image.getTranslationY() - infoWindow.getMeasuredHeight());
            }
        }
    }

    private static double projectX(LatLng p, float worldSize) {
        return p == null ? 0 : (p.longitude + 180) / 360 * worldSize;
    }

    private static double projectY(LatLng p, float worldSize) {
        if (p == null) {
            return 0;
        }
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
