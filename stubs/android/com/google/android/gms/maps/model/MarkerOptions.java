// Stand-in for Google's Maps SDK MarkerOptions: the SDK needs the Play services app, which no machine here has.
package com.google.android.gms.maps.model;

/**
 * The settings of a marker to add to the map.
 */
public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(final LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(final String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(final BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
