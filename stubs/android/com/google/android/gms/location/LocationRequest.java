// Stand-in for Play services' LocationRequest: fused location needs the Play services app, which no machine here has.
package com.google.android.gms.location;

/**
 * How often location updates are wanted.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public LocationRequest setInterval(final long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(final long millis) {
        return this;
    }

    public LocationRequest setPriority(final int priority) {
        return this;
    }
}
