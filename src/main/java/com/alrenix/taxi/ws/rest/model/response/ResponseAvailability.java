/*
 * Holds the deserialized availability answer: vehicles starts as an empty list, so an absent key
 * reads as empty, but etas has no default, so callers must check getEtas for null.
 */
package com.alrenix.taxi.ws.rest.model.response;

import com.alrenix.taxi.search.vehicle_type.model.ETA;
import com.alrenix.taxi.search.vehicle_type.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * Availability response: {"vehicles": [...], "etas": [...]}; etas may be missing.
 */
public class ResponseAvailability
{
    private List<Vehicle> vehicles = new ArrayList<>();

    private List<ETA> etas;

    public List<Vehicle> getVehicles()
    {
        return vehicles;
    }

    public List<ETA> getEtas()
    {
        return etas;
    }
}
