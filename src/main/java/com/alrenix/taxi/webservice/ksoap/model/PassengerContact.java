/*
 * Plain mutable holder of three strings with no checks. book sends them as passengerName,
 * passengerPhone and passengerEmail, leaving out each one that is null.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import java.io.Serializable;

/**
 * The passenger's name, phone and email.
 */
public class PassengerContact implements Serializable {

    private String name;
    private String phone;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }
}
