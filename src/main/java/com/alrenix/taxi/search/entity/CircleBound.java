package com.alrenix.taxi.search.entity;

import com.google.android.gms.maps.model.LatLng;

/**
 * This files describe class {@link CircleBound}.
 */

public class CircleBound {

    /**
     * Map circle radius.
     */
    private final int radius;

    /**
     * Map circle radius center.
     */
    private final LatLng radiusCenter;

    /**
     * Circle shade color.
     */
    private final int shade;

    /**
     * Circle stroke color.
     */
    private final int stroke;

    /**
     * Class constructor.
     *
     * @param radius        map circle radius
     * @param radiusCenter  circle radius center position
     * @param shade         color of circle shade
     * @param stroke        color of circle stroke
     */
    public CircleBound(int radius, LatLng radiusCenter, int shade, int stroke) {
        // Values are stored as given, with no range check on radius and no null check on the
        // center.
        this.radius = radius;
        this.radiusCenter = radiusCenter;
        this.shade = shade;
        this.stroke = stroke;
    }

    /**
     * The radius is a plain int; callers set its unit.
     */
    public int getRadius() {
        return radius;
    }

    public LatLng getRadiusCenter() {
        return radiusCenter;
    }

    /**
     * Shade and stroke are int colors, passed through unchanged.
     */
    public int getShade() {
        return shade;
    }

    public int getStroke() {
        return stroke;
    }
}
