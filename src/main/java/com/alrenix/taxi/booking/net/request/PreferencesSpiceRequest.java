/*
 * A RoboSpice request that asks the given TaxiBookingService for the vehicle preference names.
 */
package com.alrenix.taxi.booking.net.request;

import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * Fetches the vehicle preference names from the booking service, without retries.
 */
public class PreferencesSpiceRequest extends SpiceRequest<String[]> {

    private final TaxiBookingService service;

    public PreferencesSpiceRequest(final TaxiBookingService service) {
        super(String[].class);
        this.service = service;
        // A null retry policy means a first failure goes straight to the listener.
        setRetryPolicy(null);
    }

    @Override
    public String[] loadDataFromNetwork() throws Exception {
        return service.getVehiclePreferences();
    }
}
