// Stand-in for Google's Maps SDK Circle: the SDK needs the Play services app, which no machine here has.
package com.google.android.gms.maps.model;

/**
 * A circle on a map (centre in degrees, radius in metres).
 */
public final class Circle {
}
