// Stand-in for Google's Maps SDK CircleOptions: the SDK needs the Play services app, which no machine here has.
package com.google.android.gms.maps.model;

/**
 * The settings of a circle to add to the map.
 */
public final class CircleOptions {
    private LatLng center;
    private double radius;
    private int strokeColor = 0xFF000000;
    private int fillColor;
    private float strokeWidth = 10.0F;

    public CircleOptions center(final LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(final double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(final int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions fillColor(final int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions strokeWidth(final float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
