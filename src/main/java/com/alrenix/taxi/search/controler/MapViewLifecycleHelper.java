package com.alrenix.taxi.search.controler;

import android.app.Activity;
import android.os.Bundle;

import com.alrenix.taxi.core.IMapListener;
import com.alrenix.taxi.search.fragment.SearchMapFragmentState;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Passes the fragment's lifecycle to the MapView and holds the map once it is ready. onStart and
 * onStop also switch the my-location layer, so they are called only with the location permission.
 */
public class MapViewLifecycleHelper {

    private final MapView mapView;
    private final Activity activity;
    private final SearchMapFragmentState state;

    private GoogleMap map;

    public MapViewLifecycleHelper(final MapView mapView, final Activity activity, final SearchMapFragmentState state) {
        this.mapView = mapView;
        this.activity = activity;
        this.state = state;
    }

    /**
     * The listener hears onMapCreated once the map is ready; getMap is null before.
     */
    public void createMap(final Bundle savedInstanceState, final IMapListener listener) {
        MapsInitializer.initialize(activity);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                listener.onMapCreated();
            }
        });
    }

    public GoogleMap getMap() {
        return map;
    }

    public void setMapTouched(final boolean mapTouched) {
        state.setMapTouched(mapTouched);
    }

    public void onStart() {
        mapView.onStart();
        if (map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    public void onStop() {
        mapView.onStop();
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void onLowMemory() {
        mapView.onLowMemory();
    }
}
