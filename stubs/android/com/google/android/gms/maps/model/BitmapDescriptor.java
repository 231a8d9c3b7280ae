// Stand-in for Google's Maps SDK BitmapDescriptor: the SDK needs the Play services app, which no machine here has.
package com.google.android.gms.maps.model;

/**
 * A marker image.
 */
public final class BitmapDescriptor {
}
