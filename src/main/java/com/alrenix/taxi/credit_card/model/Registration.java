package com.alrenix.taxi.credit_card.model;

import com.alrenix.taxi.ws.rest.model.response.Payment;

/**
 * The card registration state inside ResponseRegistration.
 */
public class Registration {

    private Payment payment;

    public Payment getPayment() {
        return payment;
    }
}
