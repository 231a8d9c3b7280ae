package com.alrenix.taxi.ws.rest;

import com.alrenix.taxi.ws.rest.model.request.AuthenticateBody;
import com.alrenix.taxi.ws.rest.model.response.ResponseAuthenticate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * RestBackend Interface for the authentication request, sent without a token.
 */
public interface TaxiAuthBackendInterface
{
    @POST("ibook/api/authenticate")
    Call<ResponseAuthenticate> authenticate(@Body AuthenticateBody authenticateBody);
}
