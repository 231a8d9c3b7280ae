/*
 * Builds the booking validator by joining a mandatory-fields check and a radius check, each given
 * a policy built from the same Resources.
 */
package com.alrenix.taxi.booking.validator.factory;

import android.content.res.Resources;

import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.MandatoryFieldsValidator;
import com.alrenix.taxi.booking.validator.RadiusValidator;
import com.alrenix.taxi.booking.validator.contract.Validator;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.booking.validator.policy.FieldInRadiusPolicy;
import com.alrenix.taxi.booking.validator.policy.FieldPolicy;

/**
 * Builds booking validators.
 */
public class BookingValidatorFactory {

    public enum Type {
        /**
         * The only Type, so every call gets the same combination.
         */
        BOOKING
    }

    /**
     * BOOKING: the mandatory fields, then the radius check; both always run.
     */
    public static Validator getValidator(final Type type, final Resources resources) {
        // New validators and policies are built on each call.
        final Validator mandatory = new MandatoryFieldsValidator(new FieldPolicy(resources));
        final Validator radius = new RadiusValidator(resources, new FieldInRadiusPolicy(resources));
        return new Validator() {
            @Override
            public boolean isValid(final Booking booking, final ValidatorListener listener) {
                // The non-short-circuit & runs the radius check even when mandatory fields fail,
                // so the listener gets both sets of errors; the result is true only when both
                // pass.
                return mandatory.isValid(booking, listener) & radius.isValid(booking, listener);
            }
        };
    }
}
