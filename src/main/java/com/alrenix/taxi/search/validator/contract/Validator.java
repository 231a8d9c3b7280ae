package com.alrenix.taxi.search.validator.contract;

import android.location.Address;

/**
 * Checks an address found by search or geocoding.
 */
public interface Validator {

    boolean isValid(Address address);
}
