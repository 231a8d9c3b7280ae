/*
 * Keeps a single process-wide instance that fetches this device's credit card registration from
 * the REST backend and caches the returned Payment for later checks. handleAppStart requests the
 * registration and, on success, may show a reminder dialog, depending on stored preferences and
 * the payment's remind interval. openRegistrationUrlInBrowser opens the cached registration URL
 * and sets a flag, so the next onResume fetches the registration again and picks up a card
 * registered meanwhile. Every public entry point is gated by the card payment option in
 * AppConfigurationManager. The instruction dialog and the URL methods only act after a successful
 * fetch has stored a payment.
 */
package com.alrenix.taxi.credit_card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.ws.rest.model.response.Payment;
import com.alrenix.taxi.credit_card.model.Registration;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.webservice.util.DeviceHelper;
import com.alrenix.taxi.ws.rest.RestBackend;
import com.alrenix.taxi.ws.rest.model.response.ResponseRegistration;

import org.open.udid.OpenUDIDmanager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditCardManager {

    /**
     * 24 × 60 × 60 × 1000 milliseconds; used to turn elapsed milliseconds into whole days.
     */
    private static final long MILLIS_PER_DAY = 86400000L;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static CreditCardManager instance;

    private final RestBackend restBackend;
    private final TaxiSharedPreferences taxiSharedPreferences;

    /**
     * Last Payment from a successful registration response. It stays null until then, is replaced
     * on each success and is kept unchanged on failures.
     */
    private Payment payment;
    /**
     * Set when the browser is opened for registration; the next onResume consumes it and clears
     * it.
     */
    private boolean requestRegistrationOnResume;

    private CreditCardManager(Context context) {
        restBackend = RestBackend.getInstance(context);
        taxiSharedPreferences = new TaxiSharedPreferences();
    }

    /**
     * Only the context from the first call reaches RestBackend.getInstance; contexts passed in
     * later calls are not used.
     */
    public static CreditCardManager getInstance(Context context) {
        if (instance == null) {
            instance = new CreditCardManager(context);
        }
        return instance;
    }

    /**
     * The reminder is considered only after a successful fetch, using the payment that the
     * response delivers.
     */
    public void handleAppStart(final Activity activity) {
        if (isCreditCardFunctionalityEnabled(activity.getApplicationContext())) {
            requestRegistration(new CreditCardRegistrationCallback() {

                @Override
                public void onResponse(Payment payment, boolean success) {
                    if (success) {
                        if (shouldShowCCReminderDialog(payment, activity.getApplicationContext())) {
                            showReminderDialog(activity);
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing until a fetch has cached a payment, or when the payment has no instruction
     * text.
     */
    public void showInstructionDialog(PaymentMethods paymentMethod, Activity activity) {
        if (isCreditCardFunctionalityEnabled(activity.getApplicationContext())
                && (paymentMethod == PaymentMethods.CREDIT_CARD && payment != null)) {
            String instruction = payment.getInstruction();
            if (instruction != null) {
                DialogFactory.showCreditCardInstructionDialog(activity, instruction);
            }
        }
    }

    public void openRegistrationUrlInBrowser(Activity activity) {
        if (isRegistrationUrlDefined(activity.getApplicationContext())) {
            // The flag is set before the browser opens, so returning to the app triggers a fresh
            // registration fetch through onResume.
            requestRegistrationOnResume = true;

            if (payment != null) {
                String registrationUrl = payment.getRegistrationUrl();
                if (isValidUrl(registrationUrl)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(registrationUrl));
                    // NEW_TASK lets the browser activity start in its own task.
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    activity.startActivity(browserIntent);
                }
            }
        }
    }

    /**
     * The URL needs an http or https scheme, and the WEB_URL pattern must match the whole string.
     */
    private boolean isValidUrl(String url) {
        return (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * The flag is cleared on every call, so only the first resume after opening the browser
     * triggers a fetch. That fetch passes no callback and only refreshes the cached payment.
     */
    public void onResume(Context context) {
        if (isCreditCardFunctionalityEnabled(context) && requestRegistrationOnResume) {
            requestRegistration(null);
        }

        requestRegistrationOnResume = false;
    }

    private void showReminderDialog(Activity activity) {
        DialogFactory.showCreditCardRegistrationDialog(activity);
    }

    /**
     * Checks run in this order: business booker mode, the stored do-not-show choice, a card that
     * is already registered, a reminder never shown before (needs remind > 0), then the day
     * interval.
     */
    private boolean shouldShowCCReminderDialog(Payment payment, Context context) {
        if (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
            return false;
        } else if (taxiSharedPreferences.containsMarkedDoNotShowCCReminderDialog() && taxiSharedPreferences.getMarkedDoNotShowCCReminderDialog()) {
            return false;
        } else if (isCreditCardDefined(context)) {
            return false;
        } else if (!taxiSharedPreferences.containsLastCCReminderDialogTimeInMillis() && payment.getRemind() > 0) {
            return true;
        } else {
            long currentTimeInMillis = System.currentTimeMillis();
            long lastCCReminderDialogTimeInMillis = taxiSharedPreferences.getLastCCReminderDialogTimeInMillis();
            // Integer division keeps whole days. For example, with remind = 7 and the last dialog
            // 8.5 days ago, 734400000 / 86400000 = 8, and 8 ≥ 7 shows it; at 6.9 days the result
            // is 6, so no dialog. A remind ≤ 0 never shows it.
            long daysSinceLastCCReminderDialog = (currentTimeInMillis - lastCCReminderDialogTimeInMillis) / MILLIS_PER_DAY;

            int ccReminderDialogInterval = payment.getRemind();
            return ccReminderDialogInterval > 0 && daysSinceLastCCReminderDialog >= ccReminderDialogInterval;
        }
    }

    private void requestRegistration(final CreditCardRegistrationCallback creditCardRegistrationCallback) {
        // OpenUDIDmanager is synced with the application context before the entity id is read.
        if (!OpenUDIDmanager.isInitialized()) {
            OpenUDIDmanager.sync(TaxiApplication.getContext());
        }

        // The wait and the request run on a thread of their own, so the calling screen stays
        // responsive. Retrofit calls back on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Counts the sleep attempts. An interrupted sleep is ignored and the loop keeps
                // retrying.
                int count = 0;
                String entityId = DeviceHelper.getEntityId();
                // Wait up to 20 seconds for the entity id to become available
                while (entityId == null && count < 20) {
                    count++;
                    try {
                        Thread.sleep(1000);
                        entityId = DeviceHelper.getEntityId();
                    } catch (Exception exception) {
                    }
                }

                Call<ResponseRegistration> call = restBackend.getBackendInterface().getRegistration(RestBackend.API_VERSION, entityId);
                // enqueue runs the request asynchronously, so this background thread ends right
                // after queuing it.
                call.enqueue(new Callback<ResponseRegistration>() {

                    @Override
                    public void onResponse(Call<ResponseRegistration> call, Response<ResponseRegistration> response) {
                        // Only a successful HTTP status with a body and a registration updates
                        // payment. A null body or a null registration reports false along with the
                        // older cached payment. A status that is not successful runs neither
                        // branch or callback.
                        if (response.isSuccessful()) {
                            ResponseRegistration responseRegistration = response.body();
                            if (responseRegistration == null) {
                                if (creditCardRegistrationCallback != null) {
                                    creditCardRegistrationCallback.onResponse(payment, false);
                                }
                            } else {
                                Registration registration = responseRegistration.getRegistration();
                                if (registration == null) {
                                    if (creditCardRegistrationCallback != null) {
                                        creditCardRegistrationCallback.onResponse(payment, false);
                                    }
                                } else {
                                    // The payment is stored before the callback runs, so the
                                    // callback and any later isCreditCardDefined or
                                    // isRegistrationUrlDefined calls see the new value.
                                    payment = registration.getPayment();
                                    if (creditCardRegistrationCallback != null) {
                                        creditCardRegistrationCallback.onResponse(payment, true);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseRegistration> call, Throwable t) {
                        // Network or conversion failures report false with the previously cached
                        // payment, which may still be null.
                        if (creditCardRegistrationCallback != null) {
                            creditCardRegistrationCallback.onResponse(payment, false);
                        }
                    }
                });
            }
        }).start();
    }

    private boolean isCreditCardFunctionalityEnabled(Context context) {
        return AppConfigurationManager.isCreditCardEnabled(context);
    }

    /**
     * True only when the card option is configured, a payment has been fetched, and that payment
     * reports itself as registered.
     */
    public boolean isCreditCardDefined(Context context) {
        return isCreditCardFunctionalityEnabled(context) && (payment != null && payment.isRegistered());
    }

    /**
     * True only when the card option is configured and the cached payment holds an http(s) URL
     * accepted by isValidUrl.
     */
    public boolean isRegistrationUrlDefined(Context context) {
        return isCreditCardFunctionalityEnabled(context) && (payment != null && isValidUrl(payment.getRegistrationUrl()));
    }

    /**
     * Gets the current payment, possibly null on failure, and whether this fetch produced a
     * registration.
     */
    public interface CreditCardRegistrationCallback {

        void onResponse(Payment payment, boolean success);
    }
}
