/*
 * Lets the user pick a location by long-pressing the map. The pick is kept as a titled marker
 * through MapActions, and the controller looks up its address and moves the camera there. Reads
 * and writes of the current location go to that marker rather than to a field. Camera moves and
 * gesture toggles are ignored in this mode.
 */
package com.alrenix.taxi.search.controler.location.selector;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.controler.MapActions;
import com.alrenix.taxi.search.controler.MapController;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class MarkerLocationSelectionMode implements ILocationSelectionMode {
    private final MapActions mapActions;
    private final String markerTitle;

    public MarkerLocationSelectionMode(MapActions mapActions, Resources resources) {
        this.mapActions = mapActions;
        // The title is read once at construction, so every marker this mode places carries the
        // same string.
        this.markerTitle = resources.getString(R.string.show_nearby_places);
    }

    public LatLng getCurrentLocation() {
        return mapActions.getMarkerLocation();
    }

    public void setCurrentLocation(LatLng currentLocation) {
        // Writes through replaceLocationMarker, so the marker itself is the stored location that
        // getCurrentLocation reads back.
        mapActions.replaceLocationMarker(currentLocation, markerTitle);
    }

    @Override
    public void setShouldNotLookupAddress() {
        // marker location selection mode has no location address lookup on map move
    }

    public void showInfoWindow() {
        mapActions.showInfoWindow();
    }

    public void hideInfoWindow() {
        mapActions.hideInfoWindow();
    }

    @Override
    public GoogleMap.OnCameraChangeListener getOnCameraChangeListener(MapController mapController) {
        return null; // no camera change listening for marker location selection mode
    }

    @Override
    public GoogleMap.OnMapLongClickListener getOnLongClickListener(final MapController mapController) {
        return new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latlng) {
                // The marker and address lookup come first, then the camera moves to the pressed
                // point.
                mapController.addMarkerAndGetAddress(latlng);
                mapController.animateToLocation(latlng);
            }
        };
    }

    @Override
    public void showViews(View viewfinder_iv, View balloon_ll, Button bookBtn, ImageView markerLocation_ib) {
        viewfinder_iv.setVisibility(View.GONE);
        balloon_ll.setVisibility(View.GONE);
        bookBtn.setVisibility(View.GONE);
        // Hides the viewfinder, balloon and book button and shows only the marker control, the
        // reverse of what viewfinder mode shows.
        markerLocation_ib.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMapEnabled(boolean enable, GoogleMap googleMap) {
        // map gestures are left unchanged in marker location selection mode
    }
}
