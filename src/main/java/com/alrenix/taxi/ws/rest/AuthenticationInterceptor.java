package com.alrenix.taxi.ws.rest;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the authentication token to each request and hands the response code to RestBackend, so
 * a refused token is cleared and the next request authenticates again.
 */
public class AuthenticationInterceptor implements Interceptor
{
    private final RestBackend restBackend;

    public AuthenticationInterceptor(RestBackend restBackend)
    {
        this.restBackend = restBackend;
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request.Builder builder = chain.request().newBuilder();
        String token = restBackend.getAuthToken();
        if (token != null)
        {
            builder.header("Authorization", "Bearer " + token);
        }
        Response response = chain.proceed(builder.build());
        restBackend.handleResponseCode(response.code());
        return response;
    }
}
