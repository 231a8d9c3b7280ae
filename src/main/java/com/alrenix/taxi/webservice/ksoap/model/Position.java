/*
 * Mutable latitude and longitude; an unset field reads 0.0, not null. OutOfBoundsForFieldValidator
 * fills one from an android Address, and book sends it as lat and lng.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import java.io.Serializable;

/**
 * A latitude and longitude in degrees.
 */
public class Position implements Serializable {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }
}
