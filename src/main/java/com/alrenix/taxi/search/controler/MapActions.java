package com.alrenix.taxi.search.controler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Keeps the one location marker of the map and its info window.
 */
public class MapActions {

    private final GoogleMap map;

    private Marker locationMarker;

    public MapActions(final GoogleMap map) {
        this.map = map;
    }

    /**
     * Replaces the marker by a new one at the position, with the title as its info window text.
     */
    public void replaceLocationMarker(final LatLng position, final String title) {
        if (locationMarker != null) {
            locationMarker.remove();
        }
        locationMarker = map.addMarker(new MarkerOptions().position(position).title(title));
    }

    /**
     * Null while no marker is placed.
     */
    public LatLng getMarkerLocation() {
        return locationMarker == null ? null : locationMarker.getPosition();
    }

    public boolean isLocationMarker(final Marker marker) {
        return marker != null && marker == locationMarker;
    }

    public void showInfoWindow() {
        if (locationMarker != null) {
            locationMarker.showInfoWindow();
        }
    }

    public void hideInfoWindow() {
        if (locationMarker != null) {
            locationMarker.hideInfoWindow();
        }
    }
}
