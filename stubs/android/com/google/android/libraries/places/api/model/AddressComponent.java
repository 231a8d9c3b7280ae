// Stand-in for Google's Places SDK AddressComponent: not served from any registry here; the stand-in asks the stand-in server.
package com.google.android.libraries.places.api.model;

import java.util.List;

/**
 * One part of an address (e.g. a route or a postal code) with its types.
 */
public final class AddressComponent {
    private final String name;
    private final String shortName;
    private final List<String> types;

    public AddressComponent(final String name, final String shortName, final List<String> types) {
        this.name = name;
        this.shortName = shortName;
        this.types = types;
    }

    public String getName() {
        return name;
    }

    public List<String> getTypes() {
        return types;
    }
}
