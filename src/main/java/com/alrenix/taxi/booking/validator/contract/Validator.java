package com.alrenix.taxi.booking.validator.contract;

import com.alrenix.taxi.booking.model.Booking;

/**
 * Checks a booking and reports each fault to the listener.
 */
public interface Validator {

    boolean isValid(Booking booking, ValidatorListener listener);
}
