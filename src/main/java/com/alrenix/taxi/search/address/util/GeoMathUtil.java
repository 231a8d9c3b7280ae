package com.alrenix.taxi.search.address.util;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.webservice.ksoap.model.Position;

/**
 * Distances on the earth and the service-area check.
 */
public class GeoMathUtil {

    private static final double EARTH_RADIUS_METERS = 6371000;

    /**
     * Great-circle (haversine) distance between two points in degrees.
     */
    public static double distanceInMeters(final double lat1, final double lng1, final double lat2, final double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * True when the position lies farther than R.integer.service_radius_meters from the service
     * centre (places_api_lat, places_api_long); a null position is not out of bounds.
     */
    public static boolean isOutOfBounds(final Position position) {
        if (position == null) {
            return false;
        }
        Resources resources = TaxiApplication.getContext().getResources();
        double centreLat = Double.parseDouble(resources.getString(R.string.places_api_lat));
        double centreLng = Double.parseDouble(resources.getString(R.string.places_api_long));
        return distanceInMeters(centreLat, centreLng, position.getLatitude(), position.getLongitude())
                > resources.getInteger(R.integer.service_radius_meters);
    }
}
