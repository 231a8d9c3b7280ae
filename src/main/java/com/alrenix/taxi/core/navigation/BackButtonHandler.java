package com.alrenix.taxi.core.navigation;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Default back: shows the previous screen, or leaves when the current one is the last.
 */
public class BackButtonHandler {

    private final Activity activity;

    public BackButtonHandler(final Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // The first screen is itself a back-stack entry, so popping it would leave an empty frame.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            activity.finish();
        }
    }
}
