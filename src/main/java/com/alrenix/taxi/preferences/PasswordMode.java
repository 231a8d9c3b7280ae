package com.alrenix.taxi.preferences;

/**
 * Whether the account password is remembered between bookings.
 */
public enum PasswordMode {
    SAVED, UNSAVED
}
