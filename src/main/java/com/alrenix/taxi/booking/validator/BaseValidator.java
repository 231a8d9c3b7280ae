/*
 * Runs both checks on every call, so the listener receives each error found, not just the first.
 */
package com.alrenix.taxi.booking.validator;

import android.content.Context;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.contract.Validator;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

/**
 * Checks what every booking needs: a time not in the past and, outside business booker mode, a
 * payment method.
 */
public class BaseValidator implements Validator {

    @Override
    public boolean isValid(final Booking booking, final ValidatorListener listener) {
        // Takes the application context from TaxiApplication, so this must run after the
        // Application was created.
        Context context = TaxiApplication.getContext();
        boolean result = true;
        // A null time means now and always passes.
        if (booking.getWhen() != null && booking.getWhen().isBeforeNow()) {
            listener.setTimeError(context.getString(R.string.error_time_in_past));
            result = false;
        }
        // The mode is read fresh on each call, so a mode change takes effect at the next check.
        if (!new TaxiSharedPreferences().getApplicationMode().isBusinessBookerEnabled()
                && booking.getPaymentMethodAsEnum() == PaymentMethods.NONE) {
            listener.setPaymentError(context.getString(R.string.error_payment_missing));
            result = false;
        }
        return result;
    }
}
