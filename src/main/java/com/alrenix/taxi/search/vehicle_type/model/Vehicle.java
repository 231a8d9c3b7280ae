package com.alrenix.taxi.search.vehicle_type.model;

/**
 * A vehicle of the fleet as the availability request returns it.
 */
public class Vehicle {

    private VehicleTypes type;
    private VehicleStatuses status;
    private double latitude;
    private double longitude;

    public VehicleTypes getType() {
        return type;
    }

    public VehicleStatuses getStatus() {
        return status;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
