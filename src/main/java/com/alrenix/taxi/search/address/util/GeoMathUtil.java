package com.alrenix.taxi.search.address.util;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.webservice.ksoap.model.Position;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

/**
 * Distances on the earth and the service-area check.
 */
public class GeoMathUtil {

    /**
     * Great-circle distance between two points in degrees.
     */
    public static double distanceInMeters(final double lat1, final double lng1, final double lat2, final double lng2) {
        return SphericalUtil.computeDistanceBetween(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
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
