package com.alrenix.taxi.search.validator;

import android.location.Address;

import com.alrenix.taxi.search.address.util.AddressUtils;

public class EmptyGeocoderAddressValidator extends BaseValidator {

    /**
     * Validator to check if an {@link Address} is empty from geocoder API
     * @param address to be checked
     * @return boolean of whether or not address is valid
     */
    @Override
    public boolean isValid(Address address) {
        // Null is rejected before the base check runs. After that, a postcode is required plus at
        // least one of locality or sub-admin area.
        return address != null
                && super.isValid(address)
                && !AddressUtils.isGoogleAddressElementEmpty(address.getPostalCode())
                && (!AddressUtils.isGoogleAddressElementEmpty(address.getLocality())
                || !AddressUtils.isGoogleAddressElementEmpty(address.getSubAdminArea()));
    }
}
