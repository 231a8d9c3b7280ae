// Stand-in for Google's Places SDK FetchPlaceResponse: not served from any registry here; the stand-in asks the stand-in server.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

/**
 * The place fetched.
 */
public final class FetchPlaceResponse {
    private final Place place;

    private FetchPlaceResponse(final Place place) {
        this.place = place;
    }

    public static FetchPlaceResponse newInstance(final Place place) {
        return new FetchPlaceResponse(place);
    }

    public Place getPlace() {
        return place;
    }
}
