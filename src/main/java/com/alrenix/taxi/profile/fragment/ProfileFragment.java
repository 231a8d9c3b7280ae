/*
 * Edits the stored account profile and saves it. onCreateView wires the fields, hides the account
 * section where the configuration turns accounts off, and fills the fields from the current
 * account. The save button runs save, which validates name, phone and e-mail and builds a new
 * AccountDAO from the fields. It then either stores the account at once or first has the booking
 * service check the account name and password on a background thread. store writes the account,
 * the password mode and the password, then either closes the screen or refreshes the verified
 * status.
 */
package com.alrenix.taxi.profile.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.CallbackOption;
import com.alrenix.taxi.preferences.PasswordManager;
import com.alrenix.taxi.preferences.PasswordMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText;
import com.alrenix.taxi.profile.validation.ValidatorFactory;
import com.alrenix.taxi.ws.TaxiBookingService;

/**
 * The user's profile that bookings need: name, phone, e-mail, callback option and, where account
 * payment is offered, the account, checked with the booking service before it counts as verified.
 */
public class ProfileFragment extends BasicFragment {

    /**
     * Tag made from the class's canonical name plus a suffix, so it differs from tags built the
     * same way for other classes.
     */
    public static final String PROFILE_TAG = ProfileFragment.class.getCanonicalName() + "_tag";

    /**
     * Holds the password mode that is read into the checkbox here and written back by store.
     */
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
    private ProfileDeactivatableEditText namePet;
    private ProfileDeactivatableEditText phonePet;
    private ProfileDeactivatableEditText emailPet;
    private ProfileDeactivatableEditText accountNamePet;
    private ProfileDeactivatableEditText passwordPet;
    private Spinner callbackSp;
    private CheckBox rememberPasswordCb;
    private TextView accountStatusTv;
    private View saveBtn;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        namePet = (ProfileDeactivatableEditText) view.findViewById(R.id.profile_name_pet);
        phonePet = (ProfileDeactivatableEditText) view.findViewById(R.id.profile_phone_pet);
        emailPet = (ProfileDeactivatableEditText) view.findViewById(R.id.profile_email_pet);
        accountNamePet = (ProfileDeactivatableEditText) view.findViewById(R.id.profile_account_name_pet);
        passwordPet = (ProfileDeactivatableEditText) view.findViewById(R.id.profile_account_password_pet);
        callbackSp = (Spinner) view.findViewById(R.id.profile_callback_sp);
        rememberPasswordCb = (CheckBox) view.findViewById(R.id.profile_remember_password_cb);
        accountStatusTv = (TextView) view.findViewById(R.id.profile_account_status_tv);
        saveBtn = view.findViewById(R.id.profile_save_btn);

        namePet.setValidator(ValidatorFactory.nameValidator());
        phonePet.setValidator(ValidatorFactory.phoneInternationalValidator(getActivity()));
        emailPet.setValidator(ValidatorFactory.emailCanBeEmptyValidator());
        // Only the visibility changes: the account fields stay in the layout, are still read by
        // save and are filled from the current account below.
        view.findViewById(R.id.profile_account_ll).setVisibility(
                AppConfigurationManager.isAccountEnabled(getActivity()) ? View.VISIBLE : View.GONE);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                save();
            }
        });

        AccountDAO account = AccountDAO.getCurrentAccount();
        // The checkbox starts from the stored password mode; only SAVED ticks it.
        rememberPasswordCb.setChecked(taxiSharedPreferences.getPasswordMode() == PasswordMode.SAVED);
        // With no current account the status shows not verified.
        showVerified(account != null && account.verified);
        if (account != null) {
            namePet.getEditText().setText(account.name);
            phonePet.getEditText().setText(account.phone);
            emailPet.getEditText().setText(account.email);
            accountNamePet.getEditText().setText(account.accountName);
            // The callback is stored as an enum name and the spinner position is the enum ordinal,
            // so the spinner entries must follow CallbackOption's declaration order; save maps the
            // position back the same way.
            callbackSp.setSelection(CallbackOption.valueOf(account.callback).ordinal());
        }
        return view;
    }

    /**
     * With a new account password the account is checked first; without one it stays as verified
     * as it was.
     */
    private void save() {
        // The non-short-circuit & runs every check, so each invalid field shows its error.
        if (!(namePet.validate() & phonePet.validate() & emailPet.validate())) {
            // Nothing is stored; each invalid field shows its error.
            return;
        }
        // A new object is filled rather than the current account, so a refused verification leaves
        // the stored account untouched.
        final AccountDAO account = new AccountDAO();
        account.name = namePet.toString().trim();
        account.phone = phonePet.toString().trim();
        account.email = emailPet.toString().trim();
        account.callback = CallbackOption.values()[callbackSp.getSelectedItemPosition()].name();
        account.accountName = accountNamePet.toString().trim();
        // The password is not trimmed, so surrounding spaces count as part of it.
        final String password = passwordPet.toString();
        // Clears a refusal shown by an earlier verification.
        passwordPet.hideErrorMessage();

        if (TextUtils.isEmpty(account.accountName) || TextUtils.isEmpty(password)) {
            AccountDAO current = AccountDAO.getCurrentAccount();
            // Example: the current account is verified for account name "abc"; saving "abc" with
            // no password keeps verified true, saving "abcd" makes it false. trim() left
            // accountName non-null, so equals is safe here.
            account.verified = current != null && current.verified && account.accountName.equals(current.accountName);
            // A null password tells store not to write a new password.
            store(account, null);
        } else {
            verifyAndStore(account, password);
        }
    }

    /**
     * The service is asked off the main thread; a refusal shows its words at the password.
     */
    private void verifyAndStore(final AccountDAO account, final String password) {
        // Disabled so that a second tap cannot start another verification while this one runs.
        saveBtn.setEnabled(false);
        // The Activity is taken on the main thread before the background thread starts, and is
        // used to post the result back.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    // Returning normally means the service accepted the name and password; a
                    // ServiceException carries the refusal text.
                    TaxiBookingService.getInstance().verifyAccount(account.accountName, password);
                } catch (TaxiBookingService.ServiceException e) {
                    error = e.getMessage();
                }
                final String message = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have left its activity while the service answered; then
                        // neither is the error shown nor the account stored.
                        if (!isAdded()) {
                            return;
                        }
                        saveBtn.setEnabled(true);
                        if (message != null) {
                            passwordPet.showErrorMessage(message);
                        } else {
                            // The account counts as verified only after the service accepted it.
                            account.verified = true;
                            store(account, password);
                        }
                    }
                });
            }
        }).start();
    }

    private void store(final AccountDAO account, final String password) {
        account.save();
        boolean remember = rememberPasswordCb.isChecked();
        taxiSharedPreferences.setPasswordMode(remember ? PasswordMode.SAVED : PasswordMode.UNSAVED);
        // Outcomes: with a new password and the box ticked the password is saved; ticked without a
        // new password the stored one is left alone; unticked, the stored password is cleared with
        // null whether or not a new one was given.
        if (password != null || !remember) {
            PasswordManager.savePassword(remember ? password : null);
        }
        Toast.makeText(getActivity(), R.string.nav_profile_saved, Toast.LENGTH_SHORT).show();
        // Opened over another screen, such as the booking that needed the profile: go back to it.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            ((IOpenFragment) getActivity()).closeCurrentFragment();
        } else {
            // Staying on this screen, the status line is brought up to date.
            showVerified(account.verified);
        }
    }

    private void showVerified(final boolean verified) {
        accountStatusTv.setText(verified ? R.string.nav_profile_verified : R.string.nav_profile_not_verified);
    }
}
