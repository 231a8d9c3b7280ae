package com.alrenix.taxi.webservice.ksoap.model;

import java.io.Serializable;

/**
 * The booking service's answer: the booking number, or an error message when it failed.
 */
public class BookingResults implements Serializable {

    private String bookingNumber;
    private String errorMessage;

    public boolean isSuccessful() {
        return bookingNumber != null;
    }

    public String getBookingNumber() {
        return bookingNumber;
    }

    public void setBookingNumber(final String bookingNumber) {
        this.bookingNumber = bookingNumber;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
