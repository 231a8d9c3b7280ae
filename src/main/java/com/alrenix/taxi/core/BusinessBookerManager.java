package com.alrenix.taxi.core;

import android.app.FragmentManager;
import android.content.Context;
import android.widget.Toast;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.BusinessBookerPasswordDialog;
import com.alrenix.taxi.core.navigation.drawer.DrawerManager;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.BusinessBookerFragment;

/**
 * Guards the business booker settings with their password. The stored attempts count is the
 * number of tries left; the last wrong one starts a penalty wait and gives the tries back.
 */
public class BusinessBookerManager {

    private static final String PASSWORD_DIALOG_TAG = "business_booker_password_dialog";

    private final TaxiSharedPreferences taxiSharedPreferences;
    private final MainActivity activity;
    private final FragmentManager fragmentManager;
    private final DrawerManager drawer;

    public BusinessBookerManager(final TaxiSharedPreferences taxiSharedPreferences, final MainActivity activity,
                                 final FragmentManager fragmentManager, final DrawerManager drawer) {
        this.taxiSharedPreferences = taxiSharedPreferences;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.drawer = drawer;
    }

    /** The wrong tries allowed before the penalty wait. */
    public static int getBusinessBookerWrongPasswordAttemptsCount(final Context context) {
        return context.getResources().getInteger(R.integer.nav_business_booker_password_attempts);
    }

    /**
     * Shows the password dialog, or the time left while a penalty runs.
     */
    public void askForPassword() {
        if (!isPenaltyRunning()) {
            new BusinessBookerPasswordDialog().show(fragmentManager, PASSWORD_DIALOG_TAG);
        }
    }

    /**
     * Opens the business booker settings for the right password; a wrong one uses up a try.
     */
    public void proceedToOpenProfile(final String password) {
        if (isPenaltyRunning()) {
            return;
        }
        int maxAttempts = getBusinessBookerWrongPasswordAttemptsCount(activity);
        if (password != null && password.equals(taxiSharedPreferences.getBusinessBookerPassword())) {
            taxiSharedPreferences.setBusinessBookerPasswordAttempts(maxAttempts);
            drawer.openScreen(new BusinessBookerFragment(), BusinessBookerFragment.BUSINESS_BOOKER_TAG);
            return;
        }
        int attemptsLeft = taxiSharedPreferences.getBusinessBookerPasswordAttempts() - 1;
        if (attemptsLeft > 0) {
            taxiSharedPreferences.setBusinessBookerPasswordAttempts(attemptsLeft);
            show(activity.getString(R.string.nav_bb_wrong_password, attemptsLeft));
        } else {
            taxiSharedPreferences.setBusinessBookerPasswordAttempts(maxAttempts);
            taxiSharedPreferences.setBusinessBookerPenaltyTimestamp(System.currentTimeMillis()
                    + activity.getResources().getInteger(R.integer.nav_business_booker_penalty_millis));
            isPenaltyRunning();
        }
    }

    /**
     * While the penalty runs, says how many seconds are left.
     */
    private boolean isPenaltyRunning() {
        long millisLeft = taxiSharedPreferences.getBusinessBookerPenaltyTimestamp() - System.currentTimeMillis();
        if (millisLeft > 0) {
            show(activity.getString(R.string.nav_bb_penalty, (millisLeft + 999) / 1000));
        }
        return millisLeft > 0;
    }

    private void show(final String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
