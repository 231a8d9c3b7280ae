package com.alrenix.taxi.search.nearby.net.model;

import java.io.Serializable;

/**
 * One part of a place's address, e.g. a postcode, with the types that say which part it is.
 */
public class AddressComponent implements Serializable {

    private final String longName;

    private final String[] types;

    public AddressComponent(String longName, String[] types) {
        this.longName = longName;
        this.types = types;
    }

    public String getLongName() {
        return longName;
    }

    public String[] getTypes() {
        return types;
    }
}
