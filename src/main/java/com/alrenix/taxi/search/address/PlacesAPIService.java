/*
 * Turns free text into autocomplete suggestions returned as Address objects, restricted to Great
 * Britain and biased towards a square around a given point. searchPlaces delegates to
 * searchPlacesAPI, which builds the request through getAutoCompletePlaces, waits for it and maps
 * each prediction. The client and token come from static fields set on first construction.
 */
package com.alrenix.taxi.search.address;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.text.style.StyleSpan;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Autocomplete counterpart of PlaceDetailsAPIService. It is a singleton too, with one session
 * token reused for all queries.
 */
public class PlacesAPIService {

    private static PlacesClient placesClient;
    private static AutocompleteSessionToken sessionToken;
    private static PlacesAPIService instance;

    private PlacesAPIService(Context context) {
        String apiKey = PlacesAPICommon.getPlacesApiKey(context);
        Places.initialize(context, apiKey);
        placesClient = Places.createClient(context);
        sessionToken = AutocompleteSessionToken.newInstance();
    }

    /**
     * The context is used only on the first call. Later calls return the existing instance and
     * ignore their argument.
     */
    public static PlacesAPIService getInstance(Context context) {
        if (instance == null) {
            instance = new PlacesAPIService(context);
        }
        return instance;
    }

    private List<Address> searchPlacesAPI(String query, LatLng centreLocation) {
        // Stays empty when the wait fails, the task is unsuccessful or there are no predictions,
        // so callers always get a list and never null.
        List<Address> addresses = new ArrayList<>();

        Task<FindAutocompletePredictionsResponse> task =
                getAutoCompletePlaces(query, centreLocation);
        try {
            // Blocks for up to 60 seconds, and Tasks.await rejects the main thread, so
            // searchPlaces must be called from a worker thread.
            Tasks.await(task, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            PlacesAPICommon.handleError(e);
        }

        if (task.isSuccessful()) {
            FindAutocompletePredictionsResponse response = task.getResult();
            List<AutocompletePrediction> predictions = null;
            try {
                //throws NPE
                predictions = response.getAutocompletePredictions();
            } catch (NullPointerException e) {
                PlacesAPICommon.handleError(e);
            }
            if (predictions != null) {
                for (AutocompletePrediction prediction : predictions) {
                    // Suggestions carry a null locale. toString drops the bold span, leaving the
                    // plain full text as the feature name.
                    Address address = new Address(null);
                    address.setFeatureName(prediction.getFullText(new StyleSpan(Typeface.BOLD)).toString());
                    // The place ID is carried in the URL field; this is the value
                    // PlaceDetailsAPIService.searchPlaces takes to resolve full details.
                    address.setUrl(prediction.getPlaceId());
                    addresses.add(address);
                }
            }

        }
        return addresses;
    }

    private Task<FindAutocompletePredictionsResponse> getAutoCompletePlaces(
            String query, LatLng locationCenter) {
        // setCountry restricts results to GB. The location bias is a roughly 2000-metre square
        // from a 1000-metre radius, and it only favours nearby results rather than excluding
        // others.
        FindAutocompletePredictionsRequest request =
                FindAutocompletePredictionsRequest.builder()
                        .setCountry("GB")
                        .setSessionToken(sessionToken)
                        .setQuery(query)
                        .setLocationBias(PlacesAPICommon.radiusToBounds(locationCenter, 1000.0))
                        .build();

        return placesClient.findAutocompletePredictions(request);
    }

    public List<Address> searchPlaces(String query, LatLng centreLocation) {
        return searchPlacesAPI(query, centreLocation);
    }
}
