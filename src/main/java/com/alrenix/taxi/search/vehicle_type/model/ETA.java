/*
 * Gson-mapped estimate of arrival time for one vehicle type, read from the JSON key vehicle_type
 * and the eta key; the eta stays a string.
 */
package com.alrenix.taxi.search.vehicle_type.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ETA {

    @SerializedName("vehicle_type")
    private VehicleTypes type;

    private String eta;

    public String getEta () {
        return eta;
    }

    public void setEta (String eta) {
        this.eta = eta;
    }

    public VehicleTypes getType () {
        return type;
    }

    public void setType (VehicleTypes type) {
        this.type = type;
    }

    /**
     * Equality compares type by reference and eta by value, matching the fields hashed below.
     */
    @Override
    public boolean equals (Object other) {
        return other instanceof ETA && type == ((ETA) other).type && Objects.equals(eta, ((ETA) other).eta);
    }

    @Override
    public int hashCode () {
        return Objects.hash(type, eta);
    }
}
