// Stand-in for Google's Maps SDK OnMapReadyCallback: the SDK needs the Play services app, which no machine here has.
package com.google.android.gms.maps;

/**
 * Receives the map once it is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
