/*
 * Declares the Retrofit endpoints for registration, availability and quotes; RestBackend builds
 * them on a client with its AuthenticationInterceptor, and each method returns an unexecuted Call
 * that takes an api query value.
 */
package com.alrenix.taxi.ws.rest;

import com.alrenix.taxi.ws.rest.model.request.AvailabilityBody;
import com.alrenix.taxi.ws.rest.model.request.QuoteBody;
import com.alrenix.taxi.ws.rest.model.response.ResponseAvailability;
import com.alrenix.taxi.ws.rest.model.response.ResponseQuotes;
import com.alrenix.taxi.ws.rest.model.response.ResponseRegistration;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * RestBackend Interface for HTTP Requests.
 */
public interface TaxiBackendInterface
{
    /**
     * A GET with no body, so the device id travels as a query parameter.
     */
    @GET("ibook/api/registration")
    Call<ResponseRegistration> getRegistration(@Query("api") String api, @Query("device_id") String deviceId);

    /**
     * The body object is serialized to JSON by the Gson converter that RestBackend registers.
     */
    @POST("ibook/api/availability")
    Call<ResponseAvailability> getAvailability(@Query("api") String api, @Body AvailabilityBody availabilityBody);

    /**
     * Posts like availability, with a Gson-serialized body.
     */
    @POST("ibook/api/quote")
    Call<ResponseQuotes> getQuotes(@Query("api") String api, @Body QuoteBody quoteBody);
}
