/*
 * Covers card registration: the reminder dialog at start, the registration page the browser is
 * sent to, the payment instruction after a card booking, and the reminder's timing rule. Before
 * and after each test, reflection clears the static CreditCardManager instance and the
 * OpenUDIDmanager id, so no test sees another test's card state or device id. Timing is driven by
 * writing the last-reminder time into preferences. The private shouldShowCCReminderDialog is
 * called by reflection to check single cases.
 */
package com.alrenix.taxi.credit_card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;

import com.alrenix.taxi.R;
import com.alrenix.taxi.TestSupport;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.webservice.util.DeviceHelper;
import com.alrenix.taxi.ws.rest.model.response.Payment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.open.udid.OpenUDIDmanager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Card registration from the app's start (card is among possible_payments), against the stand-in REST backend. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;
    private final TaxiSharedPreferences preferences = new TaxiSharedPreferences();

    /** A fresh install: no device id and no card state kept from an earlier test's process. */
    @Before
    @After
    public void freshInstall() throws Exception {
        // Both fields are static, so set(null, null) clears the value held on the class itself.
        for (Field field : new Field[]{CreditCardManager.class.getDeclaredField("instance"), OpenUDIDmanager.class.getDeclaredField("openUDID")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Asserts that the latest dialog is showing and carries the registration message, then returns
     * it for a button press.
     */
    private static AlertDialog reminder(Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(activity.getString(R.string.cc_registration_message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        TestSupport.settle(200);
    }

    /** Starts the app again after the remind interval has passed, and tells whether a new dialog showed. */
    private boolean remindedOnStartAfterAWeek() throws Exception {
        // Dates the last reminder 8 days back, past a 7-day interval, so timing alone cannot keep
        // a new dialog away.
        preferences.setLastCCReminderDialogTimeInMillis(System.currentTimeMillis() - 8 * DAY);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle(1500);
        // A new dialog is detected by identity against the latest dialog from before the restart.
        return ShadowAlertDialog.getLatestAlertDialog() != before;
    }

    @Test
    public void anUnregisteredDeviceIsRemindedAtStartUntilToldNotTo() throws Exception {
        Activity activity = TestSupport.startApp().get();
        press(reminder(activity), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(remindedOnStartAfterAWeek());
    }

    @Test
    public void registeringOnThePageTheBrowserOpensRegistersTheCardAndEndsTheReminder() throws Exception {
        ActivityController<MainActivity> app = TestSupport.startApp();
        MainActivity activity = app.get();
        press(reminder(activity), DialogInterface.BUTTON_POSITIVE);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:" + TestSupport.PORT + "/ibook/register?device=" + DeviceHelper.getEntityId(), browser.getDataString());

        // Fetches the page as the browser would. The manager still reports no card until the pause
        // and resume make the app ask again.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        assertEquals(200, page.getResponseCode());
        page.getInputStream().close();
        assertFalse(CreditCardManager.getInstance(activity).isCreditCardDefined(activity));
        app.pause().resume();
        TestSupport.settle(1000);
        assertTrue("the resume asked again", CreditCardManager.getInstance(activity).isCreditCardDefined(activity));
        assertFalse(remindedOnStartAfterAWeek());
    }

    @Test
    public void aBookingPaidByCardShowsThePaymentInstruction() throws Exception {
        TestSupport.saveProfile(null);
        Activity activity = TestSupport.startApp().get();
        activity.findViewById(R.id.detailed_item_ll).performClick();
        TestSupport.settle(800);
        activity.findViewById(R.id.from_bdv).performClick();
        TestSupport.settle(200);
        // Takes the first option of the pickup dialog; the map's book button then returns it to
        // the form.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.settle(1500);
        activity.findViewById(R.id.book_btn).performClick();
        TestSupport.settle(1000);
        activity.findViewById(R.id.details_bs).performClick();
        TestSupport.settle(500);
        Spinner payment = (Spinner) activity.findViewById(R.id.payment_bdv).findViewById(R.id.booking_detail_spinner);
        // Selects the spinner entry whose label equals the card string. The last match wins, and
        // nothing changes if card is absent.
        for (int i = 0; i < payment.getCount(); i++) {
            if (activity.getString(R.string.card).equals(payment.getItemAtPosition(i))) {
                payment.setSelection(i);
            }
        }
        TestSupport.settle(200);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_book).getActionView().performClick();
        // Taps the toolbar's book action. The 3 s wait covers the booking call before the
        // instruction dialog is read.
        TestSupport.settle(3000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.cc_instruction_title), shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Register your credit card once"));
    }

    private boolean shows(int remindDays) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Payment payment = new Payment();
        payment.setRemind(remindDays);
        // Reflection reaches the private check, so single interval cases can be tried without
        // restarting the app.
        Method method = CreditCardManager.class.getDeclaredMethod("shouldShowCCReminderDialog", Payment.class, Context.class);
        method.setAccessible(true);
        return (Boolean) method.invoke(CreditCardManager.getInstance(context), payment, context);
    }

    @Test
    public void reminderShowsFirstThenOnlyAfterWholeIntervalDaysUnlessOffOrBusinessBooker() throws Exception {
        TestSupport.host();
        assertTrue("never shown", shows(7));
        assertFalse("no interval", shows(0));
        // 7 days minus one hour is 6 days 23 hours, short of the interval, so no dialog; exactly 7
        // days back passes.
        preferences.setLastCCReminderDialogTimeInMillis(System.currentTimeMillis() - 7 * DAY + 3600000L);
        assertFalse("6 days and 23 hours", shows(7));
        preferences.setLastCCReminderDialogTimeInMillis(System.currentTimeMillis() - 7 * DAY);
        assertTrue(shows(7));
        // A remind value of 0 gives no dialog even after the interval has passed.
        assertFalse(shows(0));
        preferences.setMarkedDoNotShowCCReminderDialog(false);
        assertTrue("a stored no is no refusal", shows(7));
        preferences.setMarkedDoNotShowCCReminderDialog(true);
        // Only a stored true refuses the reminder. After that is reset, business-booker mode on
        // its own also keeps the dialog away.
        assertFalse(shows(7));
        preferences.setMarkedDoNotShowCCReminderDialog(false);
        preferences.setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
        assertFalse(shows(7));
    }
}
