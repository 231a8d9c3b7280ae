/*
 * Copies a Booking field by field into a KSoapBooking for the booking service, turning the payment
 * method name into its enum and the vehicle type selection into its name. The passenger comes from
 * the booking's contact or from the current account, copied into a new PassengerContact.
 */
package com.alrenix.taxi.booking.model.converter;

import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.PassengerContact;

/**
 * Turns a Booking into the KSoapBooking the booking service takes.
 */
public class BookingConverter {

    /**
     * The passenger is always set: the booking's own contact, else the current account's profile.
     */
    public static KSoapBooking convertToKSoapBooking(final Booking booking) {
        KSoapBooking kSoapBooking = new KSoapBooking();
        kSoapBooking.setFrom(booking.getFrom());
        kSoapBooking.setTo(booking.getTo());
        kSoapBooking.setVia(booking.getVia());
        kSoapBooking.setPickupTime(booking.getWhen());
        kSoapBooking.setPaymentMethod(booking.getPaymentMethodAsEnum());
        kSoapBooking.setNotes(booking.getNotes());
        // Without a selected vehicle type, the vehicle type stays unset.
        if (booking.getVehicleType() != null) {
            kSoapBooking.setVehicleType(booking.getVehicleType().getName());
        }

        PassengerContact passenger = new PassengerContact();
        PassengerContact given = booking.getPassengerContact();
        AccountDAO account = AccountDAO.getCurrentAccount();
        if (given != null) {
            passenger.setName(given.getName());
            passenger.setPhone(given.getPhone());
            passenger.setEmail(given.getEmail());
        } else if (account != null) {
            passenger.setName(account.name);
            passenger.setPhone(account.phone);
            passenger.setEmail(account.email);
        }
        kSoapBooking.setPassenger(passenger);
        return kSoapBooking;
    }
}
