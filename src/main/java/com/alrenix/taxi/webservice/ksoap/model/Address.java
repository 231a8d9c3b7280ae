/*
 * Mutable booking address whose four text parts and optional Position are set one by one. toString
 * joins the present text parts into one line, and compareTo orders addresses by that line. Two
 * addresses with the same text but different positions therefore compare as 0. TaxiBookingService
 * reads each getter to write the address into a request.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A booking address as the booking service takes it. toString is the display text.
 */
public class Address implements Serializable, Comparable<Address> {

    public static final String ADDRESS_KEY = Address.class.getCanonicalName() + "_address";

    /**
     * A part equal to this placeholder is treated as missing by toString, just like a null or
     * empty part.
     */
    private static final String EMPTY_FIELD = "-";

    private String buildingNameorNumber;
    private String streetName;
    private String townOrDistrict;
    private String postCode;
    /**
     * Not part of the display text or of compareTo.
     */
    private Position position;

    public String getBuildingNameorNumber() {
        return buildingNameorNumber;
    }

    public void setBuildingNameorNumber(final String buildingNameorNumber) {
        this.buildingNameorNumber = buildingNameorNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(final String streetName) {
        this.streetName = streetName;
    }

    public String getTownOrDistrict() {
        return townOrDistrict;
    }

    public void setTownOrDistrict(final String townOrDistrict) {
        this.townOrDistrict = townOrDistrict;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(final String postCode) {
        this.postCode = postCode;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(final Position position) {
        this.position = position;
    }

    /**
     * "12 Baker Street, London, NW1 6XE"; empty and "-" parts are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        append(builder, buildingNameorNumber, "");
        // A separator is written only when text is already there, so a missing house number makes
        // the street start the line without a leading space.
        append(builder, streetName, " ");
        append(builder, townOrDistrict, ", ");
        // Example: house "12", street "-", town "London", postcode "NW1" gives "12", then "12,
        // London", then "12, London, NW1".
        append(builder, postCode, ", ");
        return builder.toString();
    }

    private static void append(final StringBuilder builder, final String part, final String separator) {
        if (!TextUtils.isEmpty(part) && !EMPTY_FIELD.equals(part)) {
            // The check uses the builder's length, not which parts came before, so the first
            // present part never gets a separator.
            builder.append(builder.length() > 0 ? separator : "").append(part);
        }
    }

    /**
     * Compares the display texts, ignoring case; null is never equal.
     */
    @Override
    public int compareTo(final Address another) {
        // A null argument sorts this address after it. Texts that differ only in case compare as
        // 0, even though equals is not overridden and stays identity.
        return another == null ? 1 : toString().compareToIgnoreCase(another.toString());
    }
}
