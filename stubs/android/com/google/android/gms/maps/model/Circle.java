// Stand-in for Google's Maps SDK Circle: the SDK needs the Play services app, which no machine here has.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * A circle on a map (centre in degrees, radius in metres).
 */
public final class Circle {
    private final GoogleMap map;
    private final CircleOptions options;

    public Circle(final GoogleMap map, final CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public int getFillColor() {
        return options.getFillColor();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public void remove() {
        map.getCircles().remove(this);
    }
}
