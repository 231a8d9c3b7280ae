package com.alrenix.taxi.core.spice;

import android.content.Context;

import com.octo.android.robospice.UncachedSpiceService;
import com.octo.android.robospice.networkstate.NetworkStateChecker;

/**
 * Spice service for local requests (recents, favourites): runs them whether or not a network is
 * available.
 */
public class OfflineSpiceService extends UncachedSpiceService {

    @Override
    protected NetworkStateChecker getNetworkStateChecker() {
        return new NetworkStateChecker() {
            @Override
            public boolean isNetworkAvailable(final Context context) {
                return true;
            }

            @Override
            public void checkPermissions(final Context context) {
            }
        };
    }
}
