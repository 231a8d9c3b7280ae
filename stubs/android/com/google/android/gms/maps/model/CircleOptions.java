// Stand-in for Google's Maps SDK CircleOptions: the SDK needs the Play services app, which no machine here has.
package com.google.android.gms.maps.model;

/**
 * The settings of a circle to add to the map.
 */
public final class CircleOptions {
    public CircleOptions center(final LatLng center) {
        return this;
    }

    public CircleOptions radius(final double radius) {
        return this;
    }

    public CircleOptions strokeColor(final int strokeColor) {
        return this;
    }

    public CircleOptions fillColor(final int fillColor) {
        return this;
    }

    public CircleOptions strokeWidth(final float strokeWidth) {
        return this;
    }
}
