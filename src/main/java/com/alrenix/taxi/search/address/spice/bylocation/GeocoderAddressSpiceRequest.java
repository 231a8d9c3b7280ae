/*
 * Turns a coordinate into one address through the platform Geocoder, asking for at most
 * addressForHouseNoLimit results. It prefers a result with a house number, and best of all one
 * with both a house number and a town. It falls back to the first result, or returns null when the
 * geocoder finds nothing.
 */
package com.alrenix.taxi.search.address.spice.bylocation;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.alrenix.taxi.core.TaxiApplication;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.List;
import java.util.Locale;

public class GeocoderAddressSpiceRequest extends SpiceRequest<Address> {

    private final LatLng location;
    private final int addressForHouseNoLimit;
    private final Geocoder geocoder = new Geocoder(TaxiApplication.getContext(), Locale.getDefault());

    public GeocoderAddressSpiceRequest(final LatLng location, int addressForHouseNoLimit) {
        super(Address.class);
        this.location = location;
        this.addressForHouseNoLimit = addressForHouseNoLimit;
    }

    @Override
    public Address loadDataFromNetwork() throws Exception {
        Address returnAddress = null;
        List<Address> addresses = geocoder.getFromLocation(location.latitude, location.longitude, addressForHouseNoLimit);
        // The geocoder may return fewer results than asked for, so the loop stops at whichever
        // count is smaller.
        int addressLookupCount = Math.min(addressForHouseNoLimit, addresses.size());
        for (int i = 0; i < addressLookupCount; i++) {
            Address address = addresses.get(i);
            if (!TextUtils.isEmpty(address.getSubThoroughfare()) && !TextUtils.isEmpty(address.getLocality())) {
                returnAddress = address;
                break;
            } else if (!TextUtils.isEmpty(address.getSubThoroughfare())) {
                returnAddress = address;
            }
        }
        if (returnAddress == null && addresses.size() > 0) {
            returnAddress = addresses.get(0);
        }
        return returnAddress;
    }

    public String createCacheKey() {
        // The limit is not part of the key, so two requests for the same point with different
        // limits share one cache entry.
        return GeocoderAddressSpiceRequest.class.getCanonicalName() + location.toString();

    }
}
