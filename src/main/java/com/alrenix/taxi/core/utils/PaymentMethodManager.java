package com.alrenix.taxi.core.utils;

import android.content.Context;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.model.PaymentMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the payment methods offered for booking.
 */
public class PaymentMethodManager {

    /**
     * NONE's name first (a booking starts with no payment chosen), then the entries of
     * R.array.possible_payments, as PaymentMethodUtils names them; account only when
     * AppConfigurationManager.isAccountEnabled, card only when isCreditCardEnabled.
     */
    public List<String> getBookingPaymentMethodNames(final Context context) {
        List<String> names = new ArrayList<>();
        names.add(PaymentMethodUtils.getNameFromPaymentMethod(PaymentMethods.NONE));
        for (String entry : context.getResources().getStringArray(R.array.possible_payments)) {
            PaymentMethods paymentMethod = PaymentMethodUtils.getPaymentMethodFromName(entry);
            if (paymentMethod == PaymentMethods.NONE
                    || (paymentMethod == PaymentMethods.ACCOUNT && !AppConfigurationManager.isAccountEnabled(context))
                    || (paymentMethod == PaymentMethods.CREDIT_CARD && !AppConfigurationManager.isCreditCardEnabled(context))) {
                continue;
            }
            names.add(PaymentMethodUtils.getNameFromPaymentMethod(paymentMethod));
        }
        return names;
    }
}
