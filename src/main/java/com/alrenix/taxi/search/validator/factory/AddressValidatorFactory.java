/*
 * Maps a Type to a Validator, building a new object on each call. getValidatorForField differs
 * from getValidator only for OUT_OF_BOUNDS, where the given field decides whether the service-area
 * check applies.
 */
package com.alrenix.taxi.search.validator.factory;

import android.content.res.Resources;
import android.location.Address;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.validator.BaseValidator;
import com.alrenix.taxi.search.validator.EmptyAddressValidator;
import com.alrenix.taxi.search.validator.GeocoderValidator;
import com.alrenix.taxi.search.validator.OutOfBoundsForFieldValidator;
import com.alrenix.taxi.search.validator.contract.Validator;

/**
 * Builds address validators.
 */
public class AddressValidatorFactory {

    public enum Type {
        OUT_OF_BOUNDS, EMPTY_ADDRESS, EMPTY_HOUSE_NO, GEOCODER_ADDRESS
    }

    /**
     * OUT_OF_BOUNDS checks the pickup; use getValidatorForField for another field.
     */
    public static Validator getValidator(final Type type) {
        // A null type throws NullPointerException here, because a switch on an enum dereferences
        // it.
        switch (type) {
            case OUT_OF_BOUNDS:
                return new OutOfBoundsForFieldValidator(SearchField.FROM);
            case EMPTY_ADDRESS:
                return new EmptyAddressValidator();
            case EMPTY_HOUSE_NO:
                // An anonymous BaseValidator: super.isValid runs first, so a null address never
                // reaches getSubThoroughfare.
                return new BaseValidator() {
                    @Override
                    public boolean isValid(final Address address) {
                        return super.isValid(address) && !AddressUtils.isGoogleAddressElementEmpty(address.getSubThoroughfare());
                    }
                };
            // GEOCODER_ADDRESS and any other type not listed above end up here.
            default:
                return new GeocoderValidator();
        }
    }

    /**
     * For OUT_OF_BOUNDS an OutOfBoundsForFieldValidator for the field; other types as getValidator.
     */
    public static Validator getValidatorForField(final Type type, final SearchField field, final Resources resources) {
        // With field FROM this matches getValidator(OUT_OF_BOUNDS); with a field such as TO, the
        // result accepts any non-null address.
        return type == Type.OUT_OF_BOUNDS ? new OutOfBoundsForFieldValidator(field) : getValidator(type);
    }
}
