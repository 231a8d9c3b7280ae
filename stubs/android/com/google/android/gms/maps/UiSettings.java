// Stand-in for Google's Maps SDK UiSettings: the SDK needs the Play services app, which no machine here has.
package com.google.android.gms.maps;

/**
 * Which map controls and gestures are on.
 */
public final class UiSettings {
    public void setAllGesturesEnabled(final boolean enabled) {
    }
}
