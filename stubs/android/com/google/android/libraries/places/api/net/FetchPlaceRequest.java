// Stand-in for Google's Places SDK FetchPlaceRequest: not served from any registry here; the stand-in asks the stand-in server.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;

/**
 * Asks for the given details of one place.
 */
public final class FetchPlaceRequest {
    private final String placeId;
    private final List<Place.Field> placeFields;
    private AutocompleteSessionToken sessionToken;

    private FetchPlaceRequest(final String placeId, final List<Place.Field> placeFields) {
        this.placeId = placeId;
        this.placeFields = placeFields;
    }

    public static FetchPlaceRequest newInstance(final String placeId, final List<Place.Field> placeFields) {
        return new FetchPlaceRequest(placeId, placeFields);
    }

    public static Builder builder(final String placeId, final List<Place.Field> placeFields) {
        return new Builder(newInstance(placeId, placeFields));
    }

    public String getPlaceId() {
        return placeId;
    }

    public List<Place.Field> getPlaceFields() {
        return placeFields;
    }

    /**
     * Adds the session token to one request.
     */
    public static final class Builder {
        private final FetchPlaceRequest request;

        private Builder(final FetchPlaceRequest request) {
            this.request = request;
        }

        public Builder setSessionToken(final AutocompleteSessionToken sessionToken) {
            request.sessionToken = sessionToken;
            return this;
        }

        public FetchPlaceRequest build() {
            return request;
        }
    }
}
