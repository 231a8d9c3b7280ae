/*
 * Keeps the Booking model and the BookingFragment's displayed fields in step. Each setter writes
 * the value into the booking first and then updates the matching field on the fragment. The clear
 * methods reset notes to an empty string and the passenger contact to null on both sides.
 */
package com.alrenix.taxi.booking.controller;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.webservice.ksoap.model.Address;

import org.joda.time.DateTime;

public class DetailedBookingController {

    private final BookingFragment fragment;
    private final Booking booking;

    public DetailedBookingController(Booking booking, BookingFragment fragment) {
        this.booking = booking;
        this.fragment = fragment;
    }

    public void setFrom(Address from) {
        booking.setFrom(from);
        fragment.setFieldText(SearchField.FROM, from);
    }

    public void setTo(Address to) {
        booking.setTo(to);
        fragment.setFieldText(SearchField.TO, to);
    }

    public void setVia(Address via) {
        booking.setVia(via);
        fragment.setFieldText(SearchField.VIA, via);
    }

    public void setWhen(DateTime when) {
        booking.setWhen(when);
        fragment.setWhenText(when);
    }

    /**
     * Routes a SearchField to its setter; a field matched by no case changes nothing, since the
     * switch has no default.
     */
    public void setAddressField(SearchField field, Address address) {
        switch (field) {
            case FROM:
                setFrom(address);
                break;
            case VIA:
                setVia(address);
                break;
            case TO:
                setTo(address);
                break;
        }
    }

    public void clearNotes() {
        booking.setNotes("");
        fragment.clearNotes();
    }

    public void clearProfile() {
        booking.setPassengerContact(null);
        fragment.clearPassenger();
    }
}
