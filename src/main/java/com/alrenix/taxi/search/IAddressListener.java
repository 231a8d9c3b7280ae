package com.alrenix.taxi.search;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.webservice.ksoap.model.Address;

/**
 * Receives an address looked up for a field, or the message of a failed lookup.
 */
public interface IAddressListener {
    void setAddress(SearchField searchField, Address address);

    void displayErrorMessage(String errorMessage);
}
