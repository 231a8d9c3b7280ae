/*
 * Holds the token that the authentication call returns; it stays null unless the response fills
 * it.
 */
package com.alrenix.taxi.ws.rest.model.response;

/**
 * Authentication response: {"token"}.
 */
public class ResponseAuthenticate
{
    private String token;

    public String getToken()
    {
        return token;
    }
}
