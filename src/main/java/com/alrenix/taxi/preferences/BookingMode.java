package com.alrenix.taxi.preferences;

/**
 * Map booking (SIMPLIFIED) or the detailed booking form (DETAILED).
 */
public enum BookingMode {
    SIMPLIFIED, DETAILED
}
