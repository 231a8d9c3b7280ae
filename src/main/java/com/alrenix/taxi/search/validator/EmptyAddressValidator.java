/*
 * Rejects a geocoded address that is null, has no postal code, or lacks both locality and
 * sub-admin area, logging each reason, and then defers to the base validator. The checks only set
 * a flag, so every missing element is logged before the result is decided.
 */
package com.alrenix.taxi.search.validator;

import android.location.Address;
import android.util.Log;

import com.alrenix.taxi.search.address.util.AddressUtils;

public class EmptyAddressValidator extends BaseValidator {

    /**
     * Validates an address is not missing crucial elements like PostCode, Locality and Area
     * @param address An Address object to validate
     * @return True if the address is not missing crucial elements
     */
    @Override
    public boolean isValid(final Address address) {
        boolean googleResponseValid = true;

        if (address != null) {
            final String addressAsString = address.toString();
            final String postCode = address.getPostalCode();
            final String locality = address.getLocality();
            final String subAdminArea = address.getSubAdminArea();

            if (AddressUtils.isGoogleAddressElementEmpty(postCode)) { googleResponseValid = false; Log.d("EmptyAddressValidator", "Address is missing postalCode: " + addressAsString); }
            // Locality may be absent when sub-admin area fills in; only both missing fails.
            if (AddressUtils.isGoogleAddressElementEmpty(locality)) {
                if (AddressUtils.isGoogleAddressElementEmpty(subAdminArea)) {
                    googleResponseValid = false;
                    Log.d("EmptyAddressValidator", "Address is missing both Locality and SubAdminArea: " + addressAsString);
                }
            } else {
                // Having both locality and sub-admin area is only logged, not treated as invalid.
                if (!AddressUtils.isGoogleAddressElementEmpty(subAdminArea)) {
                    Log.d("EmptyAddressValidator", "Address has both Locality and SubAdminArea: " + addressAsString);
                }
            }
        } else {
            googleResponseValid = false;
            Log.d("EmptyAddressValidator", "Address given is null");
        }

        // Short-circuit: the base check runs only when the local checks passed, so it never
        // receives a null address from here.
        return googleResponseValid && super.isValid(address);
    }
}
