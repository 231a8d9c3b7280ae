package com.alrenix.taxi.search.address.spice.recents;

import android.content.Context;

/**
 * Builds hints of all saved favourite and recent addresses.
 */
public class UnfilteredRecentsAndFavouritesSpiceRequest extends RecentAndFavouritesSpiceRequest {

    public UnfilteredRecentsAndFavouritesSpiceRequest(final Context context) {
        super(context, null);
    }
}
