package com.alrenix.taxi.booking.net.contract;

/**
 * Receives the outcome of a vehicle preferences request.
 */
public interface IPreferencesRequestListener {

    void onPreferencesFetched(String[] fetchedPreferences);

    void onPreferencesFetchFailed(String errorMessage);

    void onPreferencesRequestNotFound();
}
