/*
 * Checks the profile screen that booking requires. A first booking without an account opens it
 * through a dialog; saving it rejects an invalid phone or email and a wrong account password; a
 * saved profile returns to the map, where booking then goes through. A second test calls the
 * validators directly, each returning 0 for valid input and a string resource id otherwise.
 */
package com.alrenix.taxi.profile;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;

import com.alrenix.taxi.R;
import com.alrenix.taxi.TestSupport;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.profile.fragment.ProfileFragment;
import com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText;
import com.alrenix.taxi.profile.validation.FieldValidator;
import com.alrenix.taxi.profile.validation.ValidatorFactory;
import com.alrenix.taxi.search.fragment.SearchMapFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile that booking needs, reached from a booking as a new user makes it, and its validators. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Set by the launch in the first test; the helpers use it to find views and the fragment in
     * the content frame.
     */
    private MainActivity activity;


    private Fragment shown() {
        // The fragment now in the main content frame, used to tell the profile screen from the
        // map.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Fields are the custom profile edit texts, so the text goes into their inner edit text.
     */
    private void type(int id, String text) {
        ((ProfileDeactivatableEditText) activity.findViewById(id)).getEditText().setText(text);
    }

    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        TestSupport.settle(300);
    }

    private static void press(int button) throws InterruptedException {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        TestSupport.settle(500);
    }

    @Test
    public void bookingWithoutProfileOpensItAndGoesThroughOnceSaved() throws Exception {
        activity = TestSupport.startApp().get();
        // Waits until the start location's address is shown, so the booking has a pickup.
        TestSupport.awaitText(activity, "Whitehall, London, SW1A 2DD");
        click(R.id.book_btn);
        assertEquals(activity.getString(R.string.empty_profile_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown() instanceof ProfileFragment);

        type(R.id.profile_name_pet, "Ann Smith");
        type(R.id.profile_phone_pet, "12ab");
        type(R.id.profile_email_pet, "ann@");
        click(R.id.profile_save_btn);
        // Both field errors show after one save, and nothing is saved, so the account name stays
        // null.
        assertTrue(TestSupport.screen(activity), TestSupport.screen(activity).contains(activity.getString(R.string.nav_error_phone)));
        assertTrue(TestSupport.screen(activity).contains(activity.getString(R.string.nav_error_email)));
        assertNull(AccountDAO.getCurrentAccount().name);

        // A national-format phone passes and an empty email is allowed; an account name with a
        // wrong password is checked by the server, whose rejection stops the save.
        type(R.id.profile_phone_pet, "020 7946 0018");
        type(R.id.profile_email_pet, "");
        type(R.id.profile_account_name_pet, "ACME");
        type(R.id.profile_account_password_pet, "wrong");
        click(R.id.profile_save_btn);
        TestSupport.awaitText(activity, activity.getString(com.alrenix.taxi.webservice.R.string.invalidAccountPassword));
        assertFalse(TestSupport.screen(activity).contains(activity.getString(R.string.nav_error_phone)));
        assertNull(AccountDAO.getCurrentAccount().name);

        // With the account fields cleared that check is skipped: the profile saves unverified and
        // the map comes back.
        type(R.id.profile_account_name_pet, "");
        type(R.id.profile_account_password_pet, "");
        click(R.id.profile_save_btn);
        AccountDAO account = AccountDAO.getCurrentAccount();
        assertEquals("Ann Smith", account.name);
        assertEquals("020 7946 0018", account.phone);
        assertFalse(account.verified);
        assertTrue(shown() instanceof SearchMapFragment);

        // The second booking shows a confirmation naming the pickup instead of the profile prompt.
        click(R.id.book_btn);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Whitehall"));
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.awaitText(activity, activity.getString(R.string.book_confirmation));
    }

    @Test
    public void validatorsRules() {
        FieldValidator name = ValidatorFactory.nameValidator();
        // A name of only spaces counts as missing.
        assertEquals(R.string.nav_error_name, name.validate("  "));
        assertEquals(0, name.validate("Ann"));

        FieldValidator email = ValidatorFactory.emailCanBeEmptyValidator();
        // This variant passes an empty value but still rejects a malformed address.
        assertEquals(0, email.validate(""));
        assertEquals(0, email.validate("ann@example.com"));
        assertEquals(R.string.nav_error_email, email.validate("ann@example"));

        // Takes a context because a national number is read in the app's country, as the third
        // case shows.
        FieldValidator phone = ValidatorFactory.phoneInternationalValidator(RuntimeEnvironment.getApplication());
        assertEquals(0, phone.validate("+44 20 7946 0018"));
        assertEquals(0, phone.validate("+48 22 123 45 67"));
        assertEquals("national numbers are read in the app's country", 0, phone.validate("020 7946 0018"));
        assertEquals(R.string.nav_error_phone, phone.validate(""));
        assertEquals(R.string.nav_error_phone, phone.validate("12ab"));
        // The optional variant passes an empty phone and still rejects the malformed one.
        FieldValidator optionalPhone = ValidatorFactory.phoneCanBeEmptyInternationalValidator(RuntimeEnvironment.getApplication());
        assertEquals(0, optionalPhone.validate(""));
        assertEquals(R.string.nav_error_phone, optionalPhone.validate("12ab"));
    }
}
