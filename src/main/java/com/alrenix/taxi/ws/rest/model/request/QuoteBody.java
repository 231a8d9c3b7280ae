package com.alrenix.taxi.ws.rest.model.request;

import com.alrenix.taxi.search.address.model.AddressBody;

import java.util.List;

/**
 * Quote request body: {"datetime" (epoch millis, left out for now), "addresses": the route in order}.
 */
public class QuoteBody
{
    private Long datetime;

    private List<AddressBody> addresses;

    public void setDatetime(long datetime)
    {
        this.datetime = datetime;
    }

    public void setAddresses(List<AddressBody> addresses)
    {
        this.addresses = addresses;
    }
}
