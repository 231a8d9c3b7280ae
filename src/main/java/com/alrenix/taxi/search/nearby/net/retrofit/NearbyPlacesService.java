/*
 * Static entry point for nearby search and place details calls. A static block runs on first use
 * of the class; it builds Gson with underscore field naming and a Retrofit adapter for the
 * endpoint held in resources, with logging off. It also creates the NearbyService proxy and keeps
 * the Resources, so the application context must already exist by then. Both methods add the API
 * key from resources, and the calls block until the response is parsed.
 */
package com.alrenix.taxi.search.nearby.net.retrofit;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.nearby.net.model.NearbySearchResult;
import com.alrenix.taxi.search.nearby.net.model.PlaceDetailsResponse;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class NearbyPlacesService {

    /**
     * Retrofit service instance.
     */
    public static final NearbyService service;

    /**
     * Application resources
     */
    private static final Resources res;

    /**
     * Rank by filter value.
     */
    private static final String RANK_BY_FILTER = "prominence";

    static {
        // Underscore naming maps JSON keys onto field names, for example next_page_token to
        // nextPageToken.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        // request URLs carry the API key, so they are not logged
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(TaxiApplication.getContext().getResources().getString(R.string.maps_googleapis_host))
                .setConverter(new GsonConverter(gson))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        service = restAdapter.create(NearbyService.class);
        res = TaxiApplication.getContext().getResources();
    }

    public static NearbySearchResult getNearbyPlaces(Double latitude, Double longitude) {
        // Location is joined as "lat,lng" text, so 59.2 and 20.1 become "59.2,20.1"; results are
        // ranked by prominence within the radius held in an integer resource.
        return service.getNearbyPlaces(latitude + "," + longitude, res.getString(R.string.google_api_browser_key),
                RANK_BY_FILTER, res.getInteger(R.integer.nearby_places_radius));
    }

    public static PlaceDetailsResponse getPlaceDetails(String placeId) {
        return service.getPlaceDetails(placeId, res.getString(R.string.google_api_browser_key));
    }
}
