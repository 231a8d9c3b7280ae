package com.alrenix.taxi.search.nearby.net.model;

import java.io.Serializable;

/**
 * One place of a nearby search.
 */
public class PlacesResult implements Serializable {

    private final String name;

    private final String placeId;

    public PlacesResult(String name, String placeId) {
        this.name = name;
        this.placeId = placeId;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * The name, as the nearby list shows it.
     */
    @Override
    public String toString() {
        return name;
    }
}
