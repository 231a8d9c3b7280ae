/*
 * Serializable holder for one point-of-interest Location, set once by the constructor and read
 * through a getter.
 */
package com.alrenix.taxi.search.nearby.net.model;

import java.io.Serializable;

public class Geometry implements Serializable {

    public Geometry(Location location) {
        this.location = location;
    }

    /**
     * Location of poi.
     */
    private final Location location;

    public Location getLocation() {
        return location;
    }
}
