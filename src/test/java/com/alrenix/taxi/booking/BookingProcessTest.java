/*
 * Drives BookingProcessController against the service that TestSupport.host starts, with the test
 * class acting as every listener, so each callback just stores its argument in a field. Each test
 * sets a profile and a payment method on the booking and begins a process. It then presses the
 * buttons of the dialogs the controller shows and polls until a booking number, a failure message
 * or a preference list arrives. The dialog callbacks pass straight back to the controller, as a
 * booking screen would.
 */
package com.alrenix.taxi.booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.alrenix.taxi.R;
import com.alrenix.taxi.TestSupport;
import com.alrenix.taxi.booking.controller.BookingProcessController;
import com.alrenix.taxi.booking.controller.ProcessType;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.net.contract.IBookRequestListener;
import com.alrenix.taxi.booking.net.contract.IPreferencesRequestListener;
import com.alrenix.taxi.booking.net.listener.PreferencesSpiceListener;
import com.alrenix.taxi.booking.net.request.BookSpiceRequest;
import com.alrenix.taxi.booking.net.request.PreferencesSpiceRequest;
import com.alrenix.taxi.core.spice.CachedSpiceService;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a cab through BookingProcessController, as the booking screens build it, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class BookingProcessTest implements IBookRequestListener, IPreferencesRequestListener, BookingProcessController.CollectiveProcessListener {

    private Activity activity;
    private SpiceManager spiceManager;
    private Booking booking;
    private BookingProcessController controller;
    /**
     * Set by onBookingSucceeded; together with failure and preferences, it ends the polling in
     * awaitAnswer, so a test that books twice must clear it between attempts.
     */
    private String number;
    /**
     * Written by both the booking and the preferences failure callbacks.
     */
    private String failure;
    private String[] preferences;

    @Before
    public void setUp() throws Exception {
        TestSupport.host();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Results reach the listeners only while the main looper runs, which is why the tests call
        // settle instead of sleeping.
        spiceManager = new SpiceManager(CachedSpiceService.class);
        spiceManager.start(activity);
        booking = Booking.getInstance(activity);
        booking.setPaymentMethod(activity.getString(R.string.cash));
        // Uses coordinates that BookingRulesTest shows pass the pickup bounds check; the refusal
        // test replaces this pickup.
        booking.setFrom(BookingRulesTest.address("Strand", "1", 51.5079, -0.1246));
    }

    @After
    public void tearDown() {
        // Stops the manager so that its service connection does not carry over into the next test.
        spiceManager.shouldStop();
    }


    /**
     * Builds a controller over the booking with this test as both the request listener and the
     * process listener, then starts the process. Idling the looper once means the first dialog is
     * already showing when the test reads ShadowAlertDialog.getLatestDialog.
     */
    private void begin(ProcessType type) {
        controller = new BookingProcessController(booking, type, activity.getFragmentManager(), spiceManager, this, this);
        controller.beginProcess();
        ShadowLooper.idleMainLooper();
    }

    private void awaitAnswer() throws InterruptedException {
        // Polls in 100 ms steps for at most 100 rounds (about ten seconds) and stops as soon as
        // any of the three result fields is set; it never fails by itself, so each test asserts
        // afterwards.
        for (int i = 0; i < 100 && number == null && failure == null && preferences == null; i++) {
            TestSupport.settle(100);
        }
    }

    private static void click(AlertDialog dialog, int button) {
        // The click runs the dialog's listener, and idling the looper lets whatever that listener
        // posts, such as the next dialog, take effect before the test goes on.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bookingWithProfileGetsTheNumberTheServiceGave() throws Exception {
        TestSupport.saveProfile(null);
        begin(ProcessType.FULL);
        // With a profile saved and the full process, the first dialog is a confirmation whose
        // message names the pickup street.
        AlertDialog confirmation = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(confirmation).getMessage().toString().contains("Strand"));
        // The booking request waits for the positive button, so no result may exist yet.
        assertNull("nothing is sent before the confirmation", number);
        click(confirmation, DialogInterface.BUTTON_POSITIVE);
        awaitAnswer();
        // Passing failure as the assertion message makes a refused booking print the service's
        // reason.
        assertNotNull(failure, number);
        assertTrue(number.matches("\\d+"));
        // A successful booking stores its pickup at the head of the recent addresses.
        assertEquals("Strand", AddressDAO.getRecents().get(0).getStreetName());
    }

    @Test
    public void refusedBookingReportsTheServiceReasonInWords() throws Exception {
        TestSupport.saveProfile(null);
        // Zero coordinates make the service refuse the pickup, and the controller reports the
        // localized from-address message instead of a number.
        booking.setFrom(BookingRulesTest.address("Strand", "1", 0, 0));
        // The simplified process shows no confirmation dialog, so the test starts waiting at once.
        begin(ProcessType.SIMPLIFIED);
        awaitAnswer();
        assertNull(number);
        assertEquals(activity.getString(com.alrenix.taxi.webservice.R.string.problemWithTheFromAddressesInBooking), failure);
    }

    @Test
    public void accountPaymentAsksForThePasswordBeforeBooking() throws Exception {
        TestSupport.saveProfile("ACME");
        booking.setPaymentMethod(activity.getString(R.string.account));
        begin(ProcessType.SIMPLIFIED);
        // Account payment makes the controller ask for the account password first; the dialog's
        // view is the edit text itself.
        AlertDialog passwordDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(passwordDialog).getView()).setText("wrong");
        click(passwordDialog, DialogInterface.BUTTON_POSITIVE);
        awaitAnswer();
        assertEquals(activity.getString(com.alrenix.taxi.webservice.R.string.invalidAccountPassword), failure);

        // Clearing failure is required because awaitAnswer stops as soon as it is set;
        // bookingConfirmed then reopens the password dialog for a second attempt with the accepted
        // password.
        failure = null;
        controller.bookingConfirmed();
        ShadowLooper.idleMainLooper();
        passwordDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(passwordDialog).getView()).setText("secret");
        click(passwordDialog, DialogInterface.BUTTON_POSITIVE);
        awaitAnswer();
        assertNotNull(failure, number);
    }

    @Test
    public void withoutProfileTheEmptyProfileDialogShows() throws Exception {
        begin(ProcessType.FULL);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.empty_profile_message), shadowOf(dialog).getMessage().toString());
        // Waits a while to show that, without a profile, no request goes out on its own.
        TestSupport.settle(300);
        assertNull(number);
        assertNull(failure);
    }

    @Test
    public void preferencesRequestBringsTheServiceVehicleNames() throws Exception {
        // Runs the preferences request directly, with no controller involved, under the booking
        // request key and with the cache always expired, so each run asks the service again.
        spiceManager.execute(new PreferencesSpiceRequest(TaxiBookingService.getInstance()), BookSpiceRequest.REQUEST_KEY,
                DurationInMillis.ALWAYS_EXPIRED, new PreferencesSpiceListener(this));
        awaitAnswer();
        assertTrue(Arrays.asList(preferences).contains("Saloon"));
    }

    @Override
    public void onBookingOperationStarted() {
    }

    @Override
    public void onBookingSucceeded(String bookingNumber) {
        number = bookingNumber;
    }

    @Override
    public void onBookingFailed(String localizedErrorMessage) {
        failure = localizedErrorMessage;
    }

    @Override
    public void onRequestNotFound() {
    }

    @Override
    public void onPreferencesFetched(String[] fetchedPreferences) {
        preferences = fetchedPreferences;
    }

    @Override
    public void onPreferencesFetchFailed(String errorMessage) {
        failure = errorMessage;
    }

    @Override
    public void onPreferencesRequestNotFound() {
    }

    /**
     * The controller's dialogs call these methods; passing them back to the controller lets the
     * process move on, as a booking screen would.
     */
    @Override
    public void bookingConfirmed() {
        controller.bookingConfirmed();
    }

    @Override
    public void setPasswordAndBookACab(String password) {
        controller.setPasswordAndBookACab(password);
    }
}
