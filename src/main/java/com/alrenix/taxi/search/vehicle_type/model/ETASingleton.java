/*
 * Holds one process-wide list of ETAs, created lazily on the first getInstance call and starting
 * empty. getEtas returns the stored list itself, so changes made through it are seen by all
 * callers; setEtas replaces it.
 */
package com.alrenix.taxi.search.vehicle_type.model;

import java.util.ArrayList;
import java.util.List;

public class ETASingleton {

    private List<ETA> etas;
    private static ETASingleton mInstance = null;

    private ETASingleton () {
        etas = new ArrayList<>();
    }

    public static ETASingleton getInstance () {
        if (mInstance == null) {
            mInstance = new ETASingleton();
        }
        return mInstance;
    }

    public List<ETA> getEtas () {
        return etas;
    }

    public void setEtas (List<ETA> etas) {
        this.etas = etas;
    }

}
