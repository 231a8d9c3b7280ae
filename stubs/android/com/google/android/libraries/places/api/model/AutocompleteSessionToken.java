// Stand-in for Google's Places SDK AutocompleteSessionToken: not served from any registry here; the stand-in asks the stand-in server.
package com.google.android.libraries.places.api.model;

import java.util.UUID;

/**
 * Groups the requests of one search session; toString is the token sent to the server.
 */
public final class AutocompleteSessionToken {
    private final String token;

    private AutocompleteSessionToken(final String token) {
        this.token = token;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return token;
    }
}
