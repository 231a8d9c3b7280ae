// Stand-in for Play services' fused LocationListener: fused location needs the Play services app, which no machine here has.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives location updates.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
