/*
 * Maps each PaymentMethods value to its localized name through the application context, and a name
 * back to its value by comparing it with those names.
 */
package com.alrenix.taxi.core.utils;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.model.PaymentMethods;

/**
 * Maps payment methods to their display names and back.
 */
public class PaymentMethodUtils {

    public static String getNameFromPaymentMethod(final PaymentMethods paymentMethod) {
        int name;
        switch (paymentMethod) {
            case CASH:
                name = R.string.cash;
                break;
            case CREDIT_CARD:
                name = R.string.card;
                break;
            case ACCOUNT:
                name = R.string.account;
                break;
            // NONE and any other value without a case here show the no-payment name.
            default:
                name = R.string.payment_none;
                break;
        }
        return TaxiApplication.getContext().getString(name);
    }

    /**
     * Case-insensitive; an unknown or null name gives NONE.
     */
    public static PaymentMethods getPaymentMethodFromName(final String name) {
        for (PaymentMethods paymentMethod : PaymentMethods.values()) {
            // Names are looked up again on each call; a null name never matches, and if two
            // methods share a name the first in enum order wins.
            if (getNameFromPaymentMethod(paymentMethod).equalsIgnoreCase(name)) {
                return paymentMethod;
            }
        }
        return PaymentMethods.NONE;
    }
}
