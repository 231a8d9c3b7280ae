package com.alrenix.taxi.search.vehicle_type;

/**
 * Called when the map has moved to a new position.
 */
public interface IMapPositionChangedListener
{
    void onMapPositionChanged();
}
