package com.alrenix.taxi.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrenix.taxi.core.TaxiApplication;

/**
 * The account password: one remembered between bookings (in SAVED mode), or a temporary one kept
 * for the booking in hand.
 */
public class PasswordManager {

    private static final String PREFERENCE_FILE_NAME = "TAXI_PASSWORD";
    private static final String PASSWORD_PREF = "password";

    private static String temporaryPassword;

    public static boolean isPasswordMemorized() {
        return new TaxiSharedPreferences().getPasswordMode() == PasswordMode.SAVED
                && !TextUtils.isEmpty(getPreferences().getString(PASSWORD_PREF, null));
    }

    public static void saveTemporaryPassword(final String password) {
        temporaryPassword = password;
    }

    public static void clearTemporaryPassword() {
        temporaryPassword = null;
    }

    /**
     * Remembers the password; null forgets it.
     */
    public static void savePassword(final String password) {
        getPreferences().edit().putString(PASSWORD_PREF, password).commit();
    }

    /**
     * The temporary password if one is set, else the remembered one (null when none).
     */
    public static String getPassword() {
        return temporaryPassword != null ? temporaryPassword : getPreferences().getString(PASSWORD_PREF, null);
    }

    private static SharedPreferences getPreferences() {
        return TaxiApplication.getContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }
}
