// Stand-in for the Google Maps class of this name (so the app's map code runs on hosts without Google Play services).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
