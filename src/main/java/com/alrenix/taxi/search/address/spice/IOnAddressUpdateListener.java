package com.alrenix.taxi.search.address.spice;

import android.location.Address;

/**
 * Receives the address found for a map position, or the reason why none can be used.
 */
public interface IOnAddressUpdateListener {
    void handleAddressUpdate(Address address);

    void setProblemMessage(String message);

    void setDisableCityAndStreetValidation(boolean disable);
}
