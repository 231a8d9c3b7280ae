// Stand-in for Play services' LocationRequest: fused location needs the Play services app, which no machine here has.
package com.google.android.gms.location;

/**
 * How often location updates are wanted.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private int priority = 102;

    public LocationRequest setInterval(final long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(final long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(final int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public int getPriority() {
        return priority;
    }
}
