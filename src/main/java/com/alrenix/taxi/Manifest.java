/*
 * Exposes one custom maps permission name as a string constant.
 */
package com.alrenix.taxi;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.SampleCab.taxi.android.locationapi.maps.permission.MAPS_RECEIVE";
    }
}
