// Stand-in for Google's Places SDK AddressComponents: not served from any registry here; the stand-in asks the stand-in server.
package com.google.android.libraries.places.api.model;

import java.util.List;

/**
 * The parts of a place's address.
 */
public final class AddressComponents {
    private final List<AddressComponent> components;

    private AddressComponents(final List<AddressComponent> components) {
        this.components = components;
    }

    public static AddressComponents newInstance(final List<AddressComponent> components) {
        return new AddressComponents(components);
    }

    public List<AddressComponent> asList() {
        return components;
    }
}
