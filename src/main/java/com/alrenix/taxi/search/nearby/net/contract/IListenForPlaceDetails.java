package com.alrenix.taxi.search.nearby.net.contract;

import android.location.Address;

/**
 * Receives the address of a picked nearby place, or why there is none.
 */
public interface IListenForPlaceDetails {

    void placeDetailsSucceeded(Address address);

    void placeDetailsFailed(String message);
}
