// Stand-in for Google's Places SDK Places: not served from any registry here; the stand-in asks the stand-in server.
package com.google.android.libraries.places.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Holds the API key and makes clients for the endpoint in the application meta-data
 * `places_endpoint`.
 */
public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static void initialize(final Context context, final String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static PlacesClient createClient(final Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        try {
            Object base = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("places_endpoint");
            return new PlacesClient(base instanceof Integer ? context.getString((Integer) base) : (String) base);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
