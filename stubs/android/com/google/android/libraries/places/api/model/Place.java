// Stand-in for Google's Places SDK Place: not served from any registry here; the stand-in asks the stand-in server.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A place's details; a value the server did not send is null.
 */
public final class Place {

    /**
     * The details a request can ask for.
     */
    public enum Field {
        ADDRESS, ADDRESS_COMPONENTS, ID, LAT_LNG, NAME, TYPES
    }

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final AddressComponents addressComponents;

    public Place(final String id, final String name, final String address, final LatLng latLng,
                 final AddressComponents addressComponents) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.addressComponents = addressComponents;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    /** The stand-in server's places need no attribution. */
    public List<String> getAttributions() {
        return null;
    }
}
