package com.alrenix.taxi.core;

/**
 * Told once the map view holds a ready map.
 */
public interface IMapListener {
    void onMapCreated();
}
