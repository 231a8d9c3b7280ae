/*
 * Turns a vehicle list into MarkerOptions, one per vehicle and in list order, each placed at the
 * vehicle's coordinates with the same ic_vehicle icon.
 */
package com.alrenix.taxi.search.vehicle_type;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.vehicle_type.model.Vehicle;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypes;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one map marker per vehicle, at its position.
 */
public class VehicleMarkerFactory
{
    public static List<MarkerOptions> createAll(final VehicleTypes type, final List<Vehicle> vehicles)
    {
        List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
        // An empty list gives an empty result; a null list throws NullPointerException.
        for (Vehicle vehicle : vehicles)
        {
            // The title is the vehicle's own type name, e.g. SALOON, and falls back to the name of
            // the type argument when the vehicle's type is null.
            markers.add(new MarkerOptions()
                    .position(new LatLng(vehicle.getLatitude(), vehicle.getLongitude()))
                    .title(vehicle.getType() != null ? vehicle.getType().name() : type.name())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_vehicle)));
        }
        return markers;
    }
}
