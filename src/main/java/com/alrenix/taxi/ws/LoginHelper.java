package com.alrenix.taxi.ws;

import android.text.TextUtils;

import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.PasswordManager;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;

/**
 * The stored profile and account as the booking service needs them.
 */
public class LoginHelper {

    /**
     * A profile exists once an account with a name is saved.
     */
    public static boolean userProfileExists() {
        AccountDAO account = AccountDAO.getCurrentAccount();
        return account != null && !TextUtils.isEmpty(account.name);
    }

    /**
     * Puts the account name and password into the booking; a temporary password serves this
     * booking only.
     */
    public static void setAccountDetails(final KSoapBooking booking) {
        AccountDAO account = AccountDAO.getCurrentAccount();
        if (account != null && !TextUtils.isEmpty(account.accountName)) {
            booking.setAccountName(account.accountName);
            booking.setPassword(PasswordManager.getPassword());
        }
        PasswordManager.clearTemporaryPassword();
    }

    public static AccountDAO getLoginAccount(final KSoapBooking booking) {
        return AccountDAO.getCurrentAccount();
    }
}
