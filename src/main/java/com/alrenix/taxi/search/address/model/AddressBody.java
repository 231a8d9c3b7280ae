package com.alrenix.taxi.search.address.model;

/**
 * An address in a quote request: {"position", "postcode" (left out when unknown)}.
 */
public class AddressBody {

    private PositionBody position;
    private String postcode;

    public void setPosition(final PositionBody position) {
        this.position = position;
    }

    public void setPostCode(final String postCode) {
        this.postcode = postCode;
    }
}
