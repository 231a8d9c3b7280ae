package com.alrenix.taxi.ws.rest.model.request;

/**
 * Availability request body: the point to look around, {"latitude", "longitude"}.
 */
public class AvailabilityBody
{
    private double latitude;

    private double longitude;

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }
}
