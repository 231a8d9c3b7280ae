// Stand-in for Google's Maps SDK MapsInitializer: the SDK needs the Play services app, which no machine here has.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Nothing to load for the stand-in map, so it always succeeds.
 */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(final Context context) {
        return ConnectionResult.SUCCESS;
    }
}
