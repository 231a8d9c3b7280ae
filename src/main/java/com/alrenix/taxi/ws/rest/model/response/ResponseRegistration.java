/*
 * Wraps the registration object of the card registration answer; getRegistration returns null
 * while nothing fills the field.
 */
package com.alrenix.taxi.ws.rest.model.response;

import com.alrenix.taxi.credit_card.model.Registration;

/**
 * Card registration response: {"registration": {"payment": {...}}}.
 */
public class ResponseRegistration
{
    private Registration registration;

    public Registration getRegistration()
    {
        return registration;
    }
}
