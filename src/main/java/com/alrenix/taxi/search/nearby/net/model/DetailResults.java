/*
 * Immutable holder of one place's name, Geometry and AddressComponent array, all set once by the
 * constructor. The getters return the stored references, so callers share the same array.
 */
package com.alrenix.taxi.search.nearby.net.model;

/**
 * Details of one place: its name, position and address parts.
 */
public class DetailResults {

    private final String name;

    private final Geometry geometry;

    /**
     * May be null or empty; nothing here checks it.
     */
    private final AddressComponent[] addressComponents;

    public DetailResults(String name, Geometry geometry, AddressComponent[] addressComponents) {
        this.name = name;
        this.geometry = geometry;
        this.addressComponents = addressComponents;
    }

    public String getName() {
        return name;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public AddressComponent[] getAddressComponents() {
        return addressComponents;
    }
}
