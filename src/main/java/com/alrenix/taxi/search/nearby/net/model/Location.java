/*
 * Immutable pair of coordinates fixed by the constructor; no range check is made, so any double
 * value is kept as given.
 */
package com.alrenix.taxi.search.nearby.net.model;

import java.io.Serializable;

/**
 * Coordinates of a place.
 */
public class Location implements Serializable {

    private final double lat;

    private final double lng;

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
