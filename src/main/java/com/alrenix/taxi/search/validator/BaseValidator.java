package com.alrenix.taxi.search.validator;

import android.location.Address;

import com.alrenix.taxi.search.validator.contract.Validator;

/**
 * The check every address validator starts from: there is an address.
 */
public class BaseValidator implements Validator {

    @Override
    public boolean isValid(final Address address) {
        return address != null;
    }
}
