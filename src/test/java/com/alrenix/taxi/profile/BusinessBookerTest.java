/*
 * Drives the whole app under Robolectric to check business booker mode: turning it on and saving
 * it from the settings screen, the passenger name and phone carried into the booking, the password
 * gate with its attempt counter and penalty, the idle-screen timeout and the trimming of vehicle
 * types. Most tests seed stored settings through startBusinessBooker before launching. They then
 * act by clicking views, and the click helpers let TestSupport.settle run the queued work so the
 * screen has caught up before anything is read. The shared preferences field is read after actions
 * to confirm what the screens wrote.
 */
package com.alrenix.taxi.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.TestSupport;
import com.alrenix.taxi.core.IdleActivity;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.BusinessBookerFragment;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;
import com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import launcher.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Business booker mode: its settings behind a password, the passenger fields of the booking and the idle screen. */
@RunWith(RobolectricTestRunner.class)
public class BusinessBookerTest {

    /**
     * Written by tests before launch to seed the mode, and read after actions to check what the
     * settings screen stored.
     */
    private final TaxiSharedPreferences preferences = new TaxiSharedPreferences();
    /**
     * Replaced by each launch; the vehicle-preferences test launches twice and the helpers always
     * use the latest one.
     */
    private Activity activity;

    /** The front desk's profile and stored settings: business booker mode, password "desk", a default pickup. */
    private void startBusinessBooker(boolean defaultPhone) throws Exception {
        AccountDAO account = new AccountDAO();
        account.name = "Front Desk";
        account.phone = "+442079460001";
        account.email = "desk@example.com";
        // The account phone differs from the office phone set below, so the default-phone test can
        // tell which one reaches the request.
        account.save();
        AddressDAO from = new AddressDAO();
        from.setStreetName("Downing Street");
        from.setHouseNo("10");
        from.setTownOrDistrict("London");
        from.setLatitude(51.5034);
        from.setLongitude(-0.12765);
        AddressDAO.setDefaultFrom(from);
        preferences.setBusinessBookerPassword("desk");
        preferences.setBusinessBookerPhone("+442079460000");
        preferences.setBusinessBookerDefaultPhoneEnabled(defaultPhone);
        preferences.setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
        // Launch comes last so the app reads the mode and settings stored above at start-up.
        activity = TestSupport.startApp().get();
    }

    private void click(View view) throws Exception {
        view.performClick();
        // Every click waits 500 ms so the dialogs, fragments and toasts it produces exist before
        // the test looks for them.
        TestSupport.settle(500);
    }

    private void click(int id) throws Exception {
        click(activity.findViewById(id));
    }

    private AlertDialog dialog() {
        // Robolectric keeps the most recently created dialog, which can be an earlier, already
        // dismissed one when the last click opened none; the penalty test uses that to see no
        // dialog showing.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void enterPassword(String password) throws Exception {
        // In business booker mode the profile entry opens the password dialog in front of the
        // settings; the password is typed into it and confirmed.
        click(R.id.profile_item_ll);
        ((EditText) dialog().findViewById(R.id.bb_dialog_password_et)).setText(password);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Depth-first search of the view tree for the first view of the given class whose text equals
     * text, or for any view of that class when text is null; returns null if nothing matches. A
     * non-null text must only be used with a TextView type, or the cast fails.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // The loop condition rechecks instanceof on each pass, so a leaf view skips the loop and
        // falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    private void book() throws Exception {
        // The book button is found by its label rather than an id, searching from the window's
        // decor view.
        click(find(activity.getWindow().getDecorView(), TextView.class, activity.getString(R.string.detailed_book)));
    }

    private ProfileDeactivatableEditText passenger(int id) {
        // In this mode the passenger fields are the profile edit texts shown on the booking
        // screen; callers reach the inner box the user types into with getEditText.
        return (ProfileDeactivatableEditText) activity.findViewById(id);
    }

    @Test
    public void switchedOnWithPasswordAndDefaultPickupChosenOnTheMap() throws Exception {
        // Starts in normal mode with nothing stored; every setting is entered through the settings
        // screen.
        activity = TestSupport.startApp().get();
        click(R.id.business_booker_item_ll);
        click(R.id.bb_mode_sw);
        type(R.id.bb_password_et, "desk");
        type(R.id.bb_phone_et, "+442079460000");
        click(R.id.bb_notes_cb);
        // Opens a map to pick the default pickup; getMapAsync's callback runs on the main looper
        // during the following settle, which fills the array.
        click(R.id.bb_default_from_btn);
        final GoogleMap[] map = new GoogleMap[1];
        find(activity.getWindow().getDecorView(), MapView.class, null).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap m) {
                map[0] = m;
            }
        });
        TestSupport.settle(100);
        // Moving the camera to the pickup's coordinates makes the map screen take the address
        // there; the long settle lets that finish before book_btn confirms it.
        map[0].moveCamera(CameraUpdateFactory.newLatLng(new LatLng(51.5034, -0.12765)));
        TestSupport.settle(1500);
        click(R.id.book_btn);
        // After confirming, back must return to the settings and not to the map, which the missing
        // book button shows.
        activity.onBackPressed();
        TestSupport.settle(500);
        assertNull("back skips the map", activity.findViewById(R.id.book_btn));
        assertTrue(TestSupport.screen(activity), TestSupport.screen(activity).contains("10 Downing Street"));
        click(R.id.bb_save_btn);

        // Saving stored every entered value and switched the app into business booker mode.
        assertEquals(ApplicationMode.BUSINESS_BOOKER, preferences.getApplicationMode());
        assertEquals("desk", preferences.getBusinessBookerPassword());
        assertEquals("+442079460000", preferences.getBusinessBookerPhone());
        assertTrue(preferences.getBusinessBookerNotesEnabled());
        // The saved default pickup appears on the booking screen and cannot be changed.
        View pickup = activity.findViewById(R.id.from_bdv);
        assertTrue(AppLauncher.visibleTexts(pickup).toString().contains("10 Downing Street"));
        assertFalse("the pickup is fixed", pickup.isEnabled());
        for (int id : new int[]{R.id.profile_name_pet, R.id.profile_phone_pet, R.id.profile_email_pet}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // The notes field shows because the notes checkbox was ticked before saving.
        assertEquals("notes allowed", View.VISIBLE, activity.findViewById(R.id.notes_bdv).getVisibility());
    }

    @Test
    public void settingsNeedAPasswordAValidPhoneAndADefaultPickup() throws Exception {
        activity = TestSupport.startApp().get();
        // Each failed save stops at one rule, so the errors come one per save: password, then
        // phone format, then the missing pickup.
        click(R.id.business_booker_item_ll);
        click(R.id.bb_mode_sw);
        click(R.id.bb_save_btn);
        assertEquals(activity.getString(R.string.nav_bb_password_needed), ((EditText) activity.findViewById(R.id.bb_password_et)).getError());
        type(R.id.bb_password_et, "desk");
        // A two-digit number fails the phone check; the empty phone that follows gets past it, so
        // the phone is optional but must be valid when given.
        type(R.id.bb_phone_et, "12");
        click(R.id.bb_save_btn);
        assertEquals(activity.getString(R.string.nav_error_phone), ((EditText) activity.findViewById(R.id.bb_phone_et)).getError());
        type(R.id.bb_phone_et, "");
        click(R.id.bb_save_btn);
        assertEquals(activity.getString(R.string.nav_bb_default_from_needed), ShadowToast.getTextOfLatestToast());
        // A failed save stores nothing: the mode stays normal and no password is kept.
        assertEquals(ApplicationMode.NORMAL, preferences.getApplicationMode());
        assertNull(preferences.getBusinessBookerPassword());
    }

    @Test
    public void bookingNeedsThePassengerNameAndCarriesThePassenger() throws Exception {
        // With the default phone not allowed, the passenger phone has to be typed.
        startBusinessBooker(false);
        passenger(R.id.profile_phone_pet).getEditText().setText("+442079460456");
        book();
        // Without a name the name error shows and the booking confirmation never appears; trim
        // removes whitespace around the confirmation string before the search.
        assertTrue(TestSupport.screen(activity), TestSupport.screen(activity).contains(activity.getString(R.string.nav_error_name)));
        assertFalse(TestSupport.screen(activity).contains(activity.getString(R.string.book_confirmation).trim()));

        passenger(R.id.profile_name_pet).getEditText().setText("Ann Lee");
        book();
        // The request body as the server received it, where the passenger name and phone sit side
        // by side in the XML.
        String received = TestSupport.bookingReceived(activity);
        assertTrue(received, received.contains("<passengerName>Ann Lee</passengerName><passengerPhone>+442079460456</passengerPhone>"));
    }

    @Test
    public void withTheDefaultPhoneAllowedAndNoPhoneTheDialogOffersToProceed() throws Exception {
        // With the default phone allowed, a missing passenger phone raises a dialog rather than an
        // error; its positive button proceeds and the office phone from settings is sent.
        startBusinessBooker(true);
        passenger(R.id.profile_name_pet).getEditText().setText("Ann Lee");
        book();
        assertEquals(activity.getString(R.string.fill_phone_number_message), shadowOf(dialog()).getMessage().toString());
        Button proceed = dialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.fill_phone_number_proceed), proceed.getText().toString());
        click(proceed);
        assertTrue("the office phone stands in", TestSupport.bookingReceived(activity).contains("<passengerPhone>+442079460000</passengerPhone>"));
    }

    @Test
    public void wrongPasswordTwiceIsRefusedAndCounted() throws Exception {
        startBusinessBooker(false);
        // The counter drops to 2 and then 1 with each wrong try, the toast shows the same number,
        // and the settings fragment never appears.
        for (int left = 2; left >= 1; left--) {
            enterPassword("guess");
            assertEquals(activity.getString(R.string.nav_bb_wrong_password, left), ShadowToast.getTextOfLatestToast());
            assertEquals(left, preferences.getBusinessBookerPasswordAttempts());
            assertNull(activity.getFragmentManager().findFragmentByTag(BusinessBookerFragment.BUSINESS_BOOKER_TAG));
        }
    }

    @Test
    public void lastWrongPasswordStartsThePenaltyAndTheRightOneOpensTheSettingsAfterIt() throws Exception {
        startBusinessBooker(false);
        // One try left, so the next wrong password is the last.
        preferences.setBusinessBookerPasswordAttempts(1);
        enterPassword("guess");
        // The last wrong try gives the counter back its 3 tries and starts a penalty; 60 is the
        // value formatted into the penalty message.
        assertEquals("the tries are given back", 3, preferences.getBusinessBookerPasswordAttempts());
        assertEquals(activity.getString(R.string.nav_bb_penalty, 60), ShadowToast.getTextOfLatestToast());

        // While the penalty runs, the profile click opens no new dialog and even a direct call
        // with the right password is ignored.
        click(R.id.profile_item_ll);
        assertFalse("no password dialog during the penalty", dialog().isShowing());
        ((MainActivity) activity).checkBusinessBookerPassword("desk");
        assertNull("nor is the right password taken", activity.getFragmentManager().findFragmentByTag(BusinessBookerFragment.BUSINESS_BOOKER_TAG));

        // Setting the timestamp 1 ms in the past ends the penalty, so the stored value is treated
        // as the moment it runs out.
        preferences.setBusinessBookerPenaltyTimestamp(System.currentTimeMillis() - 1);
        enterPassword("desk");
        assertNotNull(activity.getFragmentManager().findFragmentByTag(BusinessBookerFragment.BUSINESS_BOOKER_TAG));
    }

    @Test
    public void idleScreenAppearsAfterTheTimeoutWithoutInteraction() throws Exception {
        startBusinessBooker(false);
        // Worked timing with timeout T: idle T-1000 ms, interact, then idle T-1000 ms more and
        // nothing starts, since only T-1000 ms passed after the interaction; 1000 ms more reaches
        // T, the idle activity starts and this one finishes.
        int timeout = activity.getResources().getInteger(R.integer.idle_timeout);
        ShadowLooper.idleMainLooper(timeout - 1000, TimeUnit.MILLISECONDS);
        activity.onUserInteraction();
        ShadowLooper.idleMainLooper(timeout - 1000, TimeUnit.MILLISECONDS);
        assertNull("an interaction starts the wait again", shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(IdleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** BookingFragment's trimPreferenceList: stored types (any case) are left out, only in business booker mode. */
    @Test
    public void vehiclePreferencesLeaveOutTheStoredOnesOnlyInBusinessBookerMode() throws Exception {
        preferences.setVehiclePreferencesEnabled(true);
        // The stored type is in lower case while the list shows it capitalised, which the any-case
        // match covers.
        preferences.setVehiclePreferencesList(new ArrayList<>(Collections.singletonList(new VehiclePreferencesResult("estate"))));
        activity = TestSupport.startApp().get();
        click(R.id.detailed_item_ll);
        click(R.id.details_bs);
        String normal = AppLauncher.visibleTexts(activity.findViewById(R.id.vehicle_pref_bdv)).toString();
        assertTrue(normal, normal.contains("Estate"));

        // Relaunches in business booker mode with the same stored list: the stored type is gone
        // while other types such as the saloon remain.
        startBusinessBooker(false);
        click(R.id.details_bs);
        String business = AppLauncher.visibleTexts(activity.findViewById(R.id.vehicle_pref_bdv)).toString();
        assertFalse(business, business.contains("Estate"));
        assertTrue(business, business.contains("Saloon"));
    }
}
