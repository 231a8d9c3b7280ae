package com.alrenix.taxi.core;

import android.os.Bundle;

import com.alrenix.taxi.preferences.BookingMode;

/**
 * Opens the drawer, or the booking screen of a mode as its drawer item does.
 */
public interface IOpenDrawer {
    void openDrawer();

    void openDrawerItemByBookingType(BookingMode bookingType, Bundle bundle);
}
