/*
 * Gson-mapped fare details for a quote: fare is an integer in pence that VehicleUtils divides by
 * 100 for display (1250 becomes 12.50), plus a distance and a fixed-price flag. Fields absent from
 * the JSON keep their defaults of 0, null and false.
 */
package com.alrenix.taxi.search.vehicle_type.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class Price {

    @SerializedName("fare")
    private int fare;

    @SerializedName("distance")
    private BigDecimal distance;

    @SerializedName("isFixed")
    private boolean isFixed;

    public boolean isFixed () {
        return isFixed;
    }

    public void setFixed (boolean fixed) {
        isFixed = fixed;
    }

    public int getFare () {
        return fare;
    }

    public void setFare (int fare) {
        this.fare = fare;
    }

    public BigDecimal getDistance () {
        return distance;
    }

    public void setDistance (BigDecimal distance) {
        this.distance = distance;
    }

}
