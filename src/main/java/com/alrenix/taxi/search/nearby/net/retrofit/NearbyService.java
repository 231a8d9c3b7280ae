package com.alrenix.taxi.search.nearby.net.retrofit;

import com.alrenix.taxi.search.nearby.net.model.NearbySearchResult;
import com.alrenix.taxi.search.nearby.net.model.PlaceDetailsResponse;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Retrofit interface whose paths are joined to the configured endpoint. Each method blocks and
 * returns the parsed body. Query values are URL-encoded and sent as given, including rankby
 * together with radius.
 */
public interface NearbyService {

    /**
     * Get nearby places response.
     *
     * @param latLngPair        latitude, longitude pair (ex: 59.202323,20.133242)
     * @param key               your google places api key
     * @param rankByFilter      rankby filter value
     * @param radius            limit result set to places within this radius
     * @return                  response object
     */
    @GET("/maps/api/place/nearbysearch/json")
    NearbySearchResult getNearbyPlaces(
            @Query("location") String latLngPair,
            @Query("key") String key,
            @Query("rankby") String rankByFilter,
            @Query("radius") int radius
    );

    /**
     * Request places details.
     *
     * @param placeId       id of place retrieved from
     *                      {@link #getNearbyPlaces(String, String, String, int)} or {@link #getPlaceDetails(String, String)} metods
     * @param key           your google places api key
     * @return              response object
     */
    @GET("/maps/api/place/details/json")
    PlaceDetailsResponse getPlaceDetails(
            @Query("placeid") String placeId,
            @Query("key") String key
    );
}
