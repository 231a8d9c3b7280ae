// Stand-in for Play services' Api key type: the client library that holds it needs the Play services app, which no machine here has.
package com.google.android.gms.common.api;

/**
 * Names an API a GoogleApiClient is built with.
 */
public final class Api<O> {
    private final String name;

    public Api(final String name) {
        this.name = name;
    }
}
