/*
 * Receives each fault a Validator finds, one call per fault: the time, a particular address field,
 * or the payment method.
 */
package com.alrenix.taxi.booking.validator.contract;

import com.alrenix.taxi.booking.dialog.enums.SearchField;

/**
 * Receives the faults a Validator finds.
 */
public interface ValidatorListener {

    void setTimeError(String errorMessage);

    /**
     * The field tells the listener which address input to mark.
     */
    void setFieldError(SearchField searchField, String errorMessage);

    void setPaymentError(String errorMessage);
}
