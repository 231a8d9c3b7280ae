package com.alrenix.taxi.search.nearby.contract;

import com.google.android.gms.maps.model.LatLng;

/**
 * Opens the list of places near a point.
 */
public interface INearbySearchHandler {

    void fetchNearbyFor(LatLng latLng);
}
