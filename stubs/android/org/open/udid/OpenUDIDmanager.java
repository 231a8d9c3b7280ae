// Stand-in for the OpenUDID library's manager: not served from any registry here.
package org.open.udid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps one random id per install in the app's SharedPreferences.
 */
public final class OpenUDIDmanager {
    private static final String PREFS = "openudid_prefs";
    private static final String KEY = "openudid";
    private static String openUDID;

    private OpenUDIDmanager() {
    }

    public static synchronized void sync(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        openUDID = preferences.getString(KEY, null);
        if (openUDID == null) {
            openUDID = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY, openUDID).apply();
        }
    }

    public static synchronized boolean isInitialized() {
        return openUDID != null;
    }

    /** The id, or null before sync. */
    public static synchronized String getOpenUDID() {
        return openUDID;
    }
}
