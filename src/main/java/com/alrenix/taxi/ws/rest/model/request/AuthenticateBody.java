/*
 * Holds the credentials that are serialized as the authentication request body; a field left unset
 * stays null.
 */
package com.alrenix.taxi.ws.rest.model.request;

/**
 * Authentication request body: {"username", "password"}.
 */
public class AuthenticateBody
{
    private String username;

    private String password;

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}
