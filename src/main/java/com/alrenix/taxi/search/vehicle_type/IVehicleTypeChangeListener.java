package com.alrenix.taxi.search.vehicle_type;

import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;

/**
 * Called when the user selects another vehicle type.
 */
public interface IVehicleTypeChangeListener
{
    void onVehicleTypeChanged(VehicleTypeFilterSelection vehicleTypeFilterSelection);
}
