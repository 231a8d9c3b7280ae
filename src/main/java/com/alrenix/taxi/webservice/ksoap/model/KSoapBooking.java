/*
 * Mutable holder of one booking's fields, filled through setters and read by
 * TaxiBookingService.book. book writes each non-null field as an XML element and each non-null
 * Address as a nested element. LoginHelper.setAccountDetails fills accountName and password.
 * passenger starts as an empty PassengerContact, and book reads its getters with no null check.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.core.model.PaymentMethods;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * A booking as sent to the booking service. A null pickup time means now.
 */
public class KSoapBooking implements Serializable {

    private Address from;
    private Address to;
    /**
     * An optional stop; when null, the request has no via element.
     */
    private Address via;
    /**
     * When null, book sends no pickupTime element; otherwise the element holds the DateTime's
     * toString text.
     */
    private DateTime pickupTime;
    /**
     * Sent as the value's toString text.
     */
    private PaymentMethods paymentMethod;
    /**
     * A free-text name, not a VehicleTypes constant; it is sent exactly as stored.
     */
    private String vehicleType;
    private String notes;
    /**
     * book calls getPassenger().getName() directly, so this must not be null when a booking is
     * sent.
     */
    private PassengerContact passenger = new PassengerContact();
    private String accountName;
    /**
     * Set by LoginHelper.setAccountDetails from PasswordManager, and only when the account has an
     * accountName.
     */
    private String password;

    public Address getFrom() {
        return from;
    }

    public void setFrom(final Address from) {
        this.from = from;
    }

    public Address getTo() {
        return to;
    }

    public void setTo(final Address to) {
        this.to = to;
    }

    public Address getVia() {
        return via;
    }

    public void setVia(final Address via) {
        this.via = via;
    }

    public DateTime getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(final DateTime pickupTime) {
        this.pickupTime = pickupTime;
    }

    public PaymentMethods getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(final PaymentMethods paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(final String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public PassengerContact getPassenger() {
        return passenger;
    }

    public void setPassenger(final PassengerContact passenger) {
        this.passenger = passenger;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(final String accountName) {
        this.accountName = accountName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }
}
