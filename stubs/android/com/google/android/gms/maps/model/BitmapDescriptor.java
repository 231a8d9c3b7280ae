// Stand-in for Google's Maps SDK BitmapDescriptor: the SDK needs the Play services app, which no machine here has.
package com.google.android.gms.maps.model;

/**
 * A marker image: a drawable resource id, or 0 with a hue for the default marker.
 */
public final class BitmapDescriptor {
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(final int resourceId, final float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    public int getResourceId() {
        return resourceId;
    }

    public float getHue() {
        return hue;
    }
}
