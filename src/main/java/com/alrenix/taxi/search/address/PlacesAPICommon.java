/*
 * Shared helpers for both Places services: reading the API key from manifest metadata, logging
 * errors, and turning a centre and radius into rectangular bounds.
 */
package com.alrenix.taxi.search.address;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.maps.android.SphericalUtil;

public final class PlacesAPICommon {
    public static String getPlacesApiKey(Context context) {
        // Returned as an empty string when there is no package manager or the package lookup
        // throws.
        String key = "";
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                PlacesAPICommon.handleError(e);
            } finally {
                if (applicationInfo != null) {
                    key = (String) applicationInfo.metaData.get("com.google.android.geo.API_KEY");
                }
            }
        }
        return key;
    }

    /**
     * Only logs at debug level. A null exception logs an empty string, and a null message is
     * replaced with a fixed note.
     */
    public static void handleError(Exception e) {
        String msg = "";
        if (e != null) {
            msg = e.getMessage();
            if (msg == null) {
                msg = "exception.getMessage() producing null.";
            }
        }
        Log.d("PlacesAPI", msg);
    }


    public static RectangularBounds radiusToBounds(LatLng center, double radius) {
        // The corners of a square with half-side radius lie radius·√2 from the centre. For 1000
        // metres that is about 1414 metres at headings 225 (south-west) and 45 (north-east),
        // giving a square about 2000 metres wide.
        double distanceFromCenterToCorner = radius * Math.sqrt(2.0);
        LatLng southwestCorner = SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0);
        LatLng northeastCorner = SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0);
        return RectangularBounds.newInstance(southwestCorner, northeastCorner);
    }
}
