/*
 * Orders search hints by their distance to the user's location, nearest first, using
 * GeoMathUtil.distanceInMeters. A hint without a location sorts after any hint that has one, and
 * two hints without locations compare as equal.
 */
package com.alrenix.taxi.search.address.util;

import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

public class LocationDistanceComparator implements Comparator<SearchHintEntity>{

    /**
     * Read only when both hints have locations, so it must be non-null whenever that can happen.
     */
    private final LatLng userLocation;

    public LocationDistanceComparator(LatLng userLocation) {
        this.userLocation = userLocation;
    }

    @Override
    public int compare(SearchHintEntity lhs, SearchHintEntity rhs) {
        int result = 0;
        if(lhs.getLocation() != null && rhs.getLocation() != null) {
            double lhsDistance = GeoMathUtil.distanceInMeters(lhs.getLocation().latitude,
                    lhs.getLocation().longitude, userLocation.latitude,
                    userLocation.longitude);
            double rhsDistance = GeoMathUtil.distanceInMeters(rhs.getLocation().latitude,
                    rhs.getLocation().longitude, userLocation.latitude,
                    userLocation.longitude);
            // Example: lhs at 200 m and rhs at 50 m give 1, so rhs sorts first; equal distances
            // give 0.
            if (lhsDistance > rhsDistance) {
                result = 1;
            } else if (lhsDistance < rhsDistance) {
                result = -1;
            }
        } else if(lhs.getLocation() != null || rhs.getLocation() != null) {
            // A hint without a location sorts after every hint that has one.
            result = lhs.getLocation() == null ? 1 : -1;
        }
        return result;
    }
}
