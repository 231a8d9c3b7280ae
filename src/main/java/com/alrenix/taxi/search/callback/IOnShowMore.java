package com.alrenix.taxi.search.callback;

import com.alrenix.taxi.webservice.ksoap.model.Address;

/**
 * Opens the detailed booking, with the pickup when one is given.
 */
public interface IOnShowMore {
    void showDetailedBooking(Address address);
}
