/*
 * Drives the detailed booking form under Robolectric. A test saves a profile, starts the app and
 * opens the form from its drawer item, then fills fields the way a user does: search dialogs, map
 * search, the contacts picker, favourites, date and time dialogs and the book button. All helpers
 * read the activity field set by open() or by the test itself, so a started activity must exist
 * before any helper runs. Pickers that answer by activity result, such as permissions and
 * contacts, are answered by taking the pending request from the shadow activity and feeding back a
 * result intent.
 */
package com.alrenix.taxi.booking;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alrenix.taxi.R;
import com.alrenix.taxi.TestSupport;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.fragment.FavouriteListFragment;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText;


import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detailed booking form, from the app's start with a profile, against the stand-in services. */
@RunWith(RobolectricTestRunner.class)
public class DetailedBookingTest {

    /**
     * Set by open() or directly by a test, and read by every helper below.
     */
    private Activity activity;

    /** The contacts app's data: the postal address the user picks (the stand-in for the device's contacts). */
    public static class Contacts extends ContentProvider {
        /**
         * Static so a test can change it even though Robolectric creates the provider instance. It
         * is read on every query, so assigning it just before the next pick changes what the app
         * receives.
         */
        static String address;

        /**
         * Ignores the uri, projection, selection and sort order. It always answers with a single
         * row holding only the formatted postal address, which may be empty.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{StructuredPostal.FORMATTED_ADDRESS});
            cursor.addRow(new Object[]{address});
            return cursor;
        }

        /**
         * Creation reports success so the provider can be registered; the write operations change
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Builds an address record for the street and house number through BookingRulesTest.address,
     * always at latitude 51.508 and longitude -0.1255.
     */
    private static AddressDAO stored(String street, String houseNo) {
        return AddressDAO.fromAddress(BookingRulesTest.address(street, houseNo, 51.508, -0.1255));
    }

    /** Starts the app with a profile and opens the detailed booking from the drawer. */
    private BookingFragment open() throws Exception {
        // The profile is saved before the app starts, so the start already sees it.
        TestSupport.saveProfile(null);
        activity = TestSupport.startApp().get();
        // The wait after the drawer click gives the fragment transaction time to finish before
        // form() looks the fragment up.
        activity.findViewById(R.id.detailed_item_ll).performClick();
        TestSupport.settle(800);
        return form();
    }

    private BookingFragment form() {
        // Looks the fragment up by tag on each call instead of caching it, so a form shown again
        // by a later drawer tap is still found. It returns null when no form is shown.
        return (BookingFragment) activity.getFragmentManager().findFragmentByTag(BookingFragment.BOOKING_TAG);
    }

    /**
     * Casts without a check, so the id must belong to a BookingDetailView inside the current
     * form's view.
     */
    private BookingDetailView field(int id) {
        return (BookingDetailView) form().getView().findViewById(id);
    }

    /** Taps the field and picks the option of its search dialog. */
    private void choose(int fieldId, int option) throws Exception {
        field(fieldId).performClick();
        TestSupport.settle(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Finds the option by its label among the dialog's items, so the order of items in the
        // dialog does not matter.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(activity.getString(option)));
        TestSupport.settle(500);
    }

    private void click(int button) throws Exception {
        // Acts on the latest dialog shown, so the dialog the test means must be the most recent
        // one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestSupport.settle(300);
    }

    /**
     * Searches depth-first from the given view for the first Button whose text equals the label
     * exactly, and returns null when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view;
        }
        // The loop condition also does the type check: for a view that is not a ViewGroup, the
        // loop ends before any child is read.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void book() throws Exception {
        // Finds the book button by its label, starting from the window's root, not by id.
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.detailed_book)).performClick();
        // Polls up to 50 times, 100 ms apart, and stops as soon as the confirmation shows. If it
        // never shows, the loop runs out after about 5 s and the caller's assertions decide the
        // result.
        for (int i = 0; i < 50 && !TestSupport.screen(activity).contains(activity.getString(R.string.book_confirmation)); i++) {
            TestSupport.settle(100);
        }
    }

    /** Answers the pending permission request as the user does in the system dialog. */
    private void answerPermission(String permission, boolean grant) {
        // Takes the next request the activity started for a result, so it must be the permission
        // request and not some other start.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (grant) {
            // Granting on the application shadow makes later permission checks pass; a denial
            // leaves the permission ungranted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // Builds the result the way the system permission screen returns it: the names in one
        // extra and the matching results in the other. A result of 0 is
        // PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? 0 : -1});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        // Runs the queued main-looper work, so the app's permission callback has finished before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickupFoundBySearchingTheMapIsSavedBackToTheForm() throws Exception {
        open();
        choose(R.id.from_bdv, R.string.detailed_option_search);
        EditText box = (EditText) activity.findViewById(R.id.map_search_box_et);
        // Focuses the box before typing, as a user's tap would. The wait after typing gives the
        // hits list time to fill before its first row is clicked.
        box.requestFocus();
        box.setText("Baker Street");
        TestSupport.settle(1500);
        shadowOf((ListView) activity.findViewById(R.id.hits_list_lv)).performItemClick(0);
        TestSupport.awaitText(activity, "Baker Street, London, NW1 6XE");
        assertTrue(activity.findViewById(R.id.book_btn).isEnabled());
        // The map's book button hands the chosen place back to the form. The form shows it with
        // the house number first, 221 Baker Street.
        activity.findViewById(R.id.book_btn).performClick();
        TestSupport.settle(800);
        assertTrue(field(R.id.from_bdv).getContentText(), field(R.id.from_bdv).getContentText().startsWith("221 Baker Street"));
    }

    /** The user picks the contact's postal address in the contacts app. */
    private void returnContact() throws Exception {
        // Checks that the app asked for the postal-address picker, then answers with row 1 under
        // that uri. The provider ignores the row and returns whatever address is currently set.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StructuredPostal.CONTENT_URI, pick.intent.getData());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.intent.getData(), "1")));
        // Waits up to 40 times 100 ms while the destination still shows its placeholder. For picks
        // that end in a toast instead, the loop simply runs out.
        for (int i = 0; i < 40 && field(R.id.to_bdv).getContentText().equals(activity.getString(R.string.tap_to_select)); i++) {
            TestSupport.settle(100);
        }
    }

    @Test
    public void destinationComesFromAContactsPostalAddress() throws Exception {
        // Registers the provider under the contacts authority before the app starts, so the app's
        // query for the picked uri reaches it.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        open();
        // An empty address leads to the no-address toast. The permission is answered only on this
        // first pick, because once granted it stays granted for the later picks.
        Contacts.address = "";
        choose(R.id.to_bdv, R.string.detailed_option_contacts);
        answerPermission(Manifest.permission.READ_CONTACTS, true);
        returnContact();
        assertEquals(activity.getString(R.string.detailed_contact_no_address), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(pl.fp.cmt.robosandwich.R.id.toast_tv)).getText().toString());

        // A two-line address that the search does not match gives the not-found toast. The longer
        // wait covers the lookup.
        Contacts.address = "1 Nowhere Lane\nLondon";
        choose(R.id.to_bdv, R.string.detailed_option_contacts);
        returnContact();
        TestSupport.settle(1000);
        assertEquals(activity.getString(R.string.detailed_contact_address_not_found), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(pl.fp.cmt.robosandwich.R.id.toast_tv)).getText().toString());

        // With street, town plus postcode, and country lines, the field shows street, town and
        // postcode joined by commas, without the country.
        Contacts.address = "48 Leicester Square\nLondon WC2H 7LU\nUnited Kingdom";
        choose(R.id.to_bdv, R.string.detailed_option_contacts);
        returnContact();
        assertEquals("48 Leicester Square, London, WC2H 7LU", field(R.id.to_bdv).getContentText());
    }

    @Test
    public void viaComesFromFavourites() throws Exception {
        // Saves a favourite and a default pickup. The last check shows that choosing a via stop
        // leaves the default pickup in place.
        AddressDAO favourite = stored("Strand", "12");
        favourite.setFavourite(true);
        favourite.save();
        AddressDAO.setDefaultFrom(stored("Whitehall", "5"));
        open();
        choose(R.id.via_bdv, R.string.detailed_option_favourites);
        // Choosing favourites opens the favourite list; tapping its first row fills the via field
        // and returns to the form.
        assertNotNull(activity.getFragmentManager().findFragmentByTag(FavouriteListFragment.FAVOURITE_LIST_TAG));
        shadowOf((ListView) activity.findViewById(R.id.favourite_list_lv)).performItemClick(0);
        TestSupport.settle(500);
        assertTrue(field(R.id.via_bdv).getContentText().startsWith("12 Strand"));
        assertTrue(field(R.id.from_bdv).getContentText().startsWith("5 Whitehall"));
    }

    @Test
    public void favouritesStarALongPressSetsTheDefaultDestinationAndATapStartsABooking() throws Exception {
        // Only a recent address is stored, not a favourite, so a long press on it must not make it
        // the default destination.
        AddressDAO.addRecent(BookingRulesTest.address("Strand", "12", 51.508, -0.1255));
        TestSupport.saveProfile(null);
        activity = TestSupport.startApp().get();
        activity.findViewById(R.id.favourites_item_ll).performClick();
        TestSupport.settle(500);
        ListView list = (ListView) activity.findViewById(R.id.favourite_list_lv);
        // Calls the long-click listener directly with the first row at position 0, because
        // performItemClick only covers plain taps.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertNull("a recent address is no default destination", AddressDAO.getDefaultTo());
        // Tapping the row's star marks the address as a favourite. After that, the same long press
        // stores it as the default destination.
        list.getChildAt(0).findViewById(R.id.favourite_star_ib).performClick();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals("Strand", AddressDAO.getDefaultTo().getStreetName());
        // A plain tap starts a booking from this address, and both pickup and destination then
        // show 12 Strand.
        shadowOf(list).performItemClick(0);
        TestSupport.settle(500);
        assertTrue(field(R.id.from_bdv).getContentText().startsWith("12 Strand"));
        assertTrue(field(R.id.to_bdv).getContentText().startsWith("12 Strand"));
    }

    @Test
    public void aTimeIsSetAndClearedBackToNow() throws Exception {
        open();
        field(R.id.when_bdv).performClick();
        TestSupport.settle(200);
        // Tomorrow at 10:30 with seconds and milliseconds at zero, matching what the pickers
        // produce. The DatePicker month is zero-based, so March gives 3 - 1 = 2.
        DateTime tomorrow = DateTime.now().plusDays(1).withTime(10, 30, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.date_time_dp)).updateDate(tomorrow.getYear(), tomorrow.getMonthOfYear() - 1, tomorrow.getDayOfMonth());
        ((TimePicker) dialog.findViewById(R.id.date_time_tp)).setCurrentHour(10);
        ((TimePicker) dialog.findViewById(R.id.date_time_tp)).setCurrentMinute(30);
        // The positive button stores the time, and the field shows it in the whenDateTimeFormat
        // pattern.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(tomorrow.toString(activity.getString(R.string.whenDateTimeFormat)), field(R.id.when_bdv).getContentText());
        field(R.id.when_bdv).performClick();
        TestSupport.settle(200);
        // The neutral button of the same dialog clears the chosen time, and the field goes back to
        // the Now label.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.Now), field(R.id.when_bdv).getContentText());
    }

    @Test
    public void bookingWithoutPaymentShowsItsErrorThenWithCashAndNotesShowsTheNumber() throws Exception {
        // A default pickup is set, so the payment method is the only missing piece at the first
        // tap.
        AddressDAO.setDefaultFrom(stored("Strand", "12"));
        open();
        // Clicks once without waiting for the confirmation, because the payment error is expected
        // instead.
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.detailed_book)).performClick();
        TestSupport.awaitText(activity, activity.getString(R.string.error_payment_missing));
        // Opens the details block, which holds the notes and payment fields; the half-second idle
        // lets its expand animation run.
        form().getView().findViewById(R.id.details_bs).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        EditText notes = (EditText) field(R.id.notes_bdv).findViewById(R.id.booking_detail_et);
        notes.setText("Ring the bell at the side door, please, twice");
        // The 45-character note is cut to 37, and the counter on screen reads 37/37.
        assertEquals("notes keep the limit of a profile without callback", 37, field(R.id.notes_bdv).getContentText().length());
        assertTrue(TestSupport.screen(activity), TestSupport.screen(activity).contains("37/37"));
        ((android.widget.Spinner) field(R.id.payment_bdv).findViewById(R.id.booking_detail_spinner)).setSelection(1);
        // Picks position 1 of the payment spinner, then idles so the selection callback runs
        // before booking.
        shadowOf(Looper.getMainLooper()).idle();
        book();
        // The confirmation text must be followed by digits, the booking number. After booking, the
        // pickup street is first among the recents.
        assertTrue(TestSupport.screen(activity), TestSupport.screen(activity).matches(".*" + activity.getString(R.string.book_confirmation) + "\\d+.*"));
        assertEquals("Strand", AddressDAO.getRecents().get(0).getStreetName());
    }

    @Test
    public void bookingWithoutPickupShowsItsError() throws Exception {
        open();
        // With no pickup, book() polls its full 5 s without a confirmation, and the
        // mandatory-field error stays on screen.
        book();
        assertTrue(TestSupport.screen(activity), TestSupport.screen(activity).contains(activity.getString(R.string.error_field_mandatory)));
        assertFalse(TestSupport.screen(activity).contains(activity.getString(R.string.book_confirmation)));
    }

    @Test
    public void footerAsksForTheCallPermissionAndCallsTheOffice() throws Exception {
        open();
        form().getView().findViewById(R.id.footer_rl).performClick();
        // Denying the call permission shows a dialog with the never-ask-again message.
        answerPermission(Manifest.permission.CALL_PHONE, false);
        assertEquals(activity.getString(R.string.permissions_call_phone_never_ask_again),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        form().getView().findViewById(R.id.footer_rl).performClick();
        // A second tap with the permission granted shows a dialog whose positive button starts
        // ACTION_CALL to tel: plus the office number.
        answerPermission(Manifest.permission.CALL_PHONE, true);
        TestSupport.settle(200);
        click(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + activity.getString(R.string.office_phone), call.getDataString());
    }

    @Test
    public void hasValidDataChecksTheBookingAndInBusinessBookerModeThePassenger() throws Exception {
        // Cash as the default payment removes the payment error, so the first check fails only
        // because the pickup is missing.
        new TaxiSharedPreferences().setDefaultPaymentMethod(PaymentMethods.CASH);
        BookingFragment form = open();
        assertFalse("no pickup", form.hasValidData());
        assertTrue(TestSupport.screen(activity).contains(activity.getString(R.string.error_field_mandatory)));

        AddressDAO.setDefaultFrom(stored("Strand", "12"));
        // The item is opened again so the form shows the stored pickup; form() looks the fragment
        // up anew instead of reusing the first one.
        activity.findViewById(R.id.detailed_item_ll).performClick();
        TestSupport.settle(500);
        assertTrue(form().hasValidData());
        assertFalse(TestSupport.screen(activity).contains(activity.getString(R.string.error_field_mandatory)));

        TaxiSharedPreferences preferences = new TaxiSharedPreferences();
        // Business-booker mode with the default phone enabled adds passenger name and phone
        // fields, which the next checks require.
        preferences.setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
        preferences.setBusinessBookerDefaultPhoneEnabled(true);
        activity.findViewById(R.id.detailed_item_ll).performClick();
        TestSupport.settle(500);
        ProfileDeactivatableEditText name = (ProfileDeactivatableEditText) form().getView().findViewById(R.id.profile_name_pet);
        ProfileDeactivatableEditText phone = (ProfileDeactivatableEditText) form().getView().findViewById(R.id.profile_phone_pet);
        assertFalse("no passenger name", form().hasValidData());

        name.getEditText().setText("Bob Jones");
        // With a name but no phone, the check fails and then shows the fill-phone dialog.
        assertFalse("an empty phone is asked for first", form().hasValidData());
        TestSupport.settle(200);
        assertEquals(activity.getString(R.string.fill_phone_number_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        phone.getEditText().setText("+44 7911 123456");
        assertTrue(form().hasValidData());
    }

    @Test
    public void theDetailsBlockExpandsAndCollapses() throws Exception {
        open();
        View header = form().getView().findViewById(R.id.details_bs);
        View details = form().getView().findViewById(R.id.details_ll);
        // Two taps in a row: the second lands while the expand animation runs and is ignored, so
        // the block ends up open.
        header.performClick();
        header.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("a tap while it moves is ignored", details.isShown());
        assertTrue(TestSupport.screen(activity), TestSupport.screen(activity).contains(activity.getString(R.string.detailed_notes)));
        // A third tap, after the animation has finished, collapses the block and the notes label
        // leaves the screen.
        header.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(details.isShown());
        assertFalse(TestSupport.screen(activity).contains(activity.getString(R.string.detailed_notes)));
    }
}
