package com.alrenix.taxi.booking.net.contract;

/**
 * Receives the course of a booking request.
 */
public interface IBookRequestListener {

    void onBookingOperationStarted();

    void onBookingSucceeded(String bookingNumber);

    void onBookingFailed(String localizedErrorMessage);

    void onRequestNotFound();
}
