/*
 * Passes the three outcomes of a vehicle preferences request straight to an
 * IPreferencesRequestListener, turning a failure's exception into a message with
 * TaxiBookingService.ServiceException.messageOf.
 */
package com.alrenix.taxi.booking.net.listener;

import com.alrenix.taxi.booking.net.contract.IPreferencesRequestListener;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

/**
 * Hands the outcome of a vehicle preferences request on to an IPreferencesRequestListener.
 */
public class PreferencesSpiceListener implements PendingRequestListener<String[]> {

    private final IPreferencesRequestListener listener;

    public PreferencesSpiceListener(final IPreferencesRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestSuccess(final String[] preferences) {
        // The array is passed on as received, without a null check.
        listener.onPreferencesFetched(preferences);
    }

    @Override
    public void onRequestFailure(final SpiceException spiceException) {
        listener.onPreferencesFetchFailed(TaxiBookingService.ServiceException.messageOf(spiceException));
    }

    @Override
    public void onRequestNotFound() {
        // Called when re-attaching to a preferences request finds none pending.
        listener.onPreferencesRequestNotFound();
    }
}
