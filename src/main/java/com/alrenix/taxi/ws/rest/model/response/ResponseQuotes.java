/*
 * Holds the quotes deserialized from the response; the list starts empty, so an absent key yields
 * an empty list.
 */
package com.alrenix.taxi.ws.rest.model.response;

import com.alrenix.taxi.search.vehicle_type.model.Quote;

import java.util.ArrayList;
import java.util.List;

/**
 * Quote response: {"quotes": [...]}.
 */
public class ResponseQuotes
{
    private List<Quote> quotes = new ArrayList<>();

    public List<Quote> getQuotes()
    {
        return quotes;
    }
}
