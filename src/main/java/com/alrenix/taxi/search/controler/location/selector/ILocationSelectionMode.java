/*
 * Defines what a map location-picking mode must provide, so the controller can swap modes without
 * changing its calls: a current location, info views to show or hide, map listeners and a gesture
 * switch.
 */
package com.alrenix.taxi.search.controler.location.selector;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alrenix.taxi.search.controler.MapController;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public interface ILocationSelectionMode {
    public LatLng getCurrentLocation();
    public void setCurrentLocation(LatLng currentLocation);
    public void setShouldNotLookupAddress();

    public void showInfoWindow();
    public void hideInfoWindow();

    /**
     * In the shown modes, a mode that does not react to this event returns null instead of a
     * listener.
     */
    public GoogleMap.OnCameraChangeListener getOnCameraChangeListener(MapController mapController);
    public GoogleMap.OnMapLongClickListener getOnLongClickListener(MapController mapController);
    public void showViews(View viewfinder_iv, View balloon_ll, Button bookBtn, ImageView markerLocation_ib);
    public void setMapEnabled(boolean enable, GoogleMap googleMap);
}
