package com.alrenix.taxi.search.address.model;

/**
 * A position in a request body: {"latitude", "longitude"}.
 */
public class PositionBody {

    private double latitude;
    private double longitude;

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }
}
