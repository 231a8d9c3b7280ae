// Stand-in for Google's Maps SDK BitmapDescriptorFactory: the SDK needs the Play services app, which no machine here has.
package com.google.android.gms.maps.model;

/**
 * Makes marker images.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(final int resourceId) {
        return new BitmapDescriptor();
    }
}
