package com.alrenix.taxi.core.model;

/**
 * Payment methods; TaxiSharedPreferences reads them back by the substrings CASH, CARD and ACCOUNT.
 */
public enum PaymentMethods {
    CASH, CREDIT_CARD, ACCOUNT, NONE
}
