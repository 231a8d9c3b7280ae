// Stand-in for Google's Places SDK FindAutocompletePredictionsRequest: not served from any registry here; the stand-in asks the stand-in server.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;

/**
 * Asks for predictions of typed text, optionally in one country and biased to an area.
 */
public final class FindAutocompletePredictionsRequest {
    private String query;
    private String country;
    private LocationBias locationBias;
    private AutocompleteSessionToken sessionToken;

    private FindAutocompletePredictionsRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public String getCountry() {
        return country;
    }

    public LocationBias getLocationBias() {
        return locationBias;
    }

    public AutocompleteSessionToken getSessionToken() {
        return sessionToken;
    }

    /**
     * Fills one request.
     */
    public static final class Builder {
        private final FindAutocompletePredictionsRequest request = new FindAutocompletePredictionsRequest();

        public Builder setQuery(final String query) {
            request.query = query;
            return this;
        }

        public Builder setCountry(final String country) {
            request.country = country;
            return this;
        }

        public Builder setLocationBias(final LocationBias locationBias) {
            request.locationBias = locationBias;
            return this;
        }

        public Builder setSessionToken(final AutocompleteSessionToken sessionToken) {
            request.sessionToken = sessionToken;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return request;
        }
    }
}
