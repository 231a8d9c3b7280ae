package com.alrenix.taxi.search.vehicle_type;

import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;

/**
 * Called when the vehicle positions of the selected type are due to be fetched again.
 */
public interface IVehiclePositionsPeriodicalUpdateListener
{
    void onVehiclePositionsUpdated(VehicleTypeFilterSelection vehicleTypeFilterSelection);
}
