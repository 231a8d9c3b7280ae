/*
 * Accepts an address only when the base validator passes and it has a thoroughfare, a postal code,
 * and a locality or sub-admin area. The base check runs first, before any getter on the address.
 */
package com.alrenix.taxi.search.validator;

import android.location.Address;

import com.alrenix.taxi.search.address.util.AddressUtils;

public class GeocoderValidator extends BaseValidator {

    @Override
    public boolean isValid(final Address address) {
        return super.isValid(address)
                && !AddressUtils.isGoogleAddressElementEmpty(address.getThoroughfare())
                && !AddressUtils.isGoogleAddressElementEmpty(address.getPostalCode())
                && (!AddressUtils.isGoogleAddressElementEmpty(address.getLocality())
                || !AddressUtils.isGoogleAddressElementEmpty(address.getSubAdminArea()));
    }
}
