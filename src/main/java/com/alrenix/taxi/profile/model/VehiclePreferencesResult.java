/*
 * Serializable holder pairing a fixed vehicle type with a checked flag that starts false and
 * changes only through setChecked.
 */
package com.alrenix.taxi.profile.model;

import java.io.Serializable;

public class VehiclePreferencesResult implements Serializable {
    private final String vehicleType;
    private boolean checked = false;

    public VehiclePreferencesResult(String vehicleType){
        this.vehicleType = vehicleType;
    }

    public String getVehicleType(){
        return vehicleType;
    }

    public boolean isChecked(){
        return checked;
    }

    public void setChecked(boolean checked){
        this.checked = checked;
    }
}
