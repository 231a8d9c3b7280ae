/*
 * Resolves a Places place ID into an android.location.Address. The first getInstance call
 * initialises Places with the manifest key and stores the client and a session token in static
 * fields. searchPlaces fetches and waits for the place, then hands it to parseResponse.
 * parseResponse copies coordinates, name, formatted address and attribution, and passes each
 * address component to parseComponent. Every failure path returns an empty UK-locale Address
 * instead of null.
 */
package com.alrenix.taxi.search.address;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alrenix.taxi.core.TaxiApplication;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.StringUtils;

public class PlaceDetailsAPIService {

    private static PlacesClient placesClient;
    private static AutocompleteSessionToken sessionToken;
    private static PlaceDetailsAPIService instance;

    private PlaceDetailsAPIService() {
        Context context = TaxiApplication.getContext();
        String apiKey = PlacesAPICommon.getPlacesApiKey(context);
        Places.initialize(context, apiKey);
        placesClient = Places.createClient(context);
        sessionToken = AutocompleteSessionToken.newInstance();
    }

    /**
     * The context comes from the application class, so callers pass none. Only the first call pays
     * for Places initialisation.
     */
    public static PlaceDetailsAPIService getInstance() {
        if (instance == null) {
            instance = new PlaceDetailsAPIService();
        }
        return instance;
    }

    /**
     * Returns the blank Address created here, with no coordinates or name, if the client is
     * missing, the wait fails, or no place comes back.
     */
    public Address searchPlaces(String placeId) {
        Address address = new Address(Locale.UK);
        if (placesClient != null) {
            // Specify the fields to return.
            List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS, Place.Field.TYPES);

            // Build the request.
            FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).setSessionToken(sessionToken).build();

            Task<FetchPlaceResponse> task = placesClient.fetchPlace(request);

            try {
                // Blocks the calling thread for up to 60 seconds. Tasks.await throws when called
                // on the main thread, so this must run on a worker thread.
                Tasks.await(task, 60, TimeUnit.SECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                PlacesAPICommon.handleError(e);
            }

            // Checked again because the wait's exceptions are only logged. A failed or timed-out
            // task is not successful, so the blank address is returned.
            if (task.isSuccessful()) {
                FetchPlaceResponse response = task.getResult();
                Place place = null;
                try {
                    //throws NPE
                    place = response.getPlace();
                } catch (NullPointerException e) {
                    PlacesAPICommon.handleError(e);
                }
                if (place != null) {
                    address = parseResponse(place);
                }
            }
        }
        return address;
    }

    private  Address parseResponse(Place place){
        // Each field is copied only when the Place supplies it. Missing data is logged and leaves
        // that field unset rather than aborting.
        Address address = new Address(Locale.UK);
        LatLng latLng = place.getLatLng();
        String name = place.getName();


        if (latLng != null) {
            address.setLongitude(latLng.longitude);
            address.setLatitude(latLng.latitude);
        } else {
            Log.e("PlaceDetailsAPIService", "Could not get LatLng for place");
        }

        if (!TextUtils.isEmpty(name)) {
            address.setFeatureName(name);
        } else {
            Log.e("PlaceDetailsAPIService", "Could not get name for place");
        }

        AddressComponents components = place.getAddressComponents();
        if (components != null) {
            address.setAddressLine(0, place.getAddress());
            // Log address components.
            List<AddressComponent> componentsList = components.asList();
            for (int i = 0; i < componentsList.size(); i++) {
                AddressComponent component = componentsList.get(i);
                Log.d("PlaceDetailsAPIService", component.getTypes() + ": " + component.getName());
                // Components are applied in list order, so a later component of the same type
                // overwrites the field an earlier one set.
                parseComponent(address, component);
            }
        }

        Bundle bundle = new Bundle();
        // Flags the Address as coming from this Places lookup. Attribution text, when present, is
        // added under ATTRIBUTION in the same bundle.
        bundle.putBoolean("GOOGLE", true);

        if (place.getAttributions() != null && StringUtils.isNotEmpty(place.getAttributions().toString())) {
            bundle.putString("ATTRIBUTION", place.getAttributions().toString());
            Log.d("PlaceDetailsAPIService", place.getAttributions().toString());
        }

        address.setExtras(bundle);
        return address;
    }


    private void parseComponent(Address address, AddressComponent component) {
        if (address != null && component != null) {
            String name     = component.getName();
            List<String> types  = component.getTypes();
            // The checks are independent, so a component with several matching types sets each
            // field. For example, types [route] with name High Street set only the thoroughfare.
            if (types.contains("postal_code")) {
                address.setPostalCode(name);
            }
            if (types.contains("route")) {
                address.setThoroughfare(name);
            }
            if (types.contains("postal_town")) {
                address.setLocality(name);
            }
        } else {
            Log.e("PlaceDetailsAPIService", "Cannot parse component when address or component is null.");
        }
    }
}
