package com.alrenix.taxi.booking.dialog.enums;

/**
 * The ways of filling an address field offered by the search dialog.
 */
public enum SearchOption {
    SEARCH, CONTACTS, FAVOURITES, CLEAR
}
