/*
 * Drives a booking from the profile check, through confirmation and an optional account password,
 * to the network request. Both entry points first require a user profile and otherwise show the
 * empty-profile dialog. A FULL process shows a confirmation dialog, handing it processListener to
 * receive the dialog's events; other process types go straight to bookingConfirmed. bookACab
 * converts the shared Booking into a KSoapBooking, adds account and passenger details and executes
 * it on the SpiceManager, with results delivered to the IBookRequestListener.
 */
package com.alrenix.taxi.booking.controller;

import android.app.FragmentManager;
import android.text.TextUtils;

import com.alrenix.taxi.booking.dialog.ConfirmationDialog;
import com.alrenix.taxi.booking.dialog.InputAccountPasswordDialog;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.model.converter.BookingConverter;
import com.alrenix.taxi.booking.net.contract.IBookRequestListener;
import com.alrenix.taxi.booking.net.listener.BookSpiceRequestListener;
import com.alrenix.taxi.booking.net.request.BookSpiceRequest;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.PasswordManager;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.ws.LoginHelper;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

/**
 * Controller used for booking process orchestrating.
 */
public class BookingProcessController {

    private final ProcessType processType;
    private final FragmentManager fragmentManager;
    private final SpiceManager bookingSpiceManager;
    private final IBookRequestListener bookRequestListener;
    private final CollectiveProcessListener processListener;
    private final Booking booking;

    public BookingProcessController(Booking booking, ProcessType processType, FragmentManager fragmentManager, SpiceManager bookingSpiceManager, IBookRequestListener bookRequestListener, CollectiveProcessListener eventListener) {
        this.processType = processType;
        this.fragmentManager = fragmentManager;
        this.bookingSpiceManager = bookingSpiceManager;
        this.bookRequestListener = bookRequestListener;
        this.processListener = eventListener;
        this.booking = booking;
    }

    /**
     * Unlike beginProcess, this always shows the confirmation dialog, whatever the process type.
     */
    public void confirmAndBook() {
        if (LoginHelper.userProfileExists()) {
            fillMissingFields();
            DialogFactory.showConfirmationDialog(booking.getFrom(),
                    booking.getPaymentMethod(), booking.getVehicleType(), processListener, fragmentManager);
        } else {
            DialogFactory.emptyProfileDialog(fragmentManager);
        }
    }

    public void beginProcess() {
        if (LoginHelper.userProfileExists()) {
            fillMissingFields();
            if (processType == ProcessType.FULL) {
                DialogFactory.showConfirmationDialog(booking.getFrom(),
                        booking.getPaymentMethod(),
                        booking.getVehicleType(), processListener, fragmentManager);
            } else {
                bookingConfirmed();
            }
        } else {
            DialogFactory.emptyProfileDialog(fragmentManager);
        }
    }

    /**
     * Only account payment without a memorized password needs the password dialog; any other
     * payment method, or a memorized password, books at once.
     */
    public void bookingConfirmed() {
        if (booking.getPaymentMethodAsEnum() == PaymentMethods.ACCOUNT &&
                !PasswordManager.isPasswordMemorized()) {
            // open password dialog
            DialogFactory.showAccountPasswordDialog(processListener, fragmentManager);
        } else {
            // perform booking
            bookACab();
        }
    }

    /**
     * The password is stored through PasswordManager before bookACab runs, so it is already saved
     * when the request is built and sent.
     */
    public void setPasswordAndBookACab(String password) {
        PasswordManager.saveTemporaryPassword(password);
        bookACab();
    }

    private void bookACab() {
        KSoapBooking ksoapBooking = BookingConverter.convertToKSoapBooking(booking);

        // Account details are set before passenger data is filled, so fillPassengerData only fills
        // fields that are still empty afterwards.
        LoginHelper.setAccountDetails(ksoapBooking);

        fillPassengerData(ksoapBooking);
        AccountDAO loginAccount = LoginHelper.getLoginAccount(ksoapBooking);
        // ALWAYS_EXPIRED means no cached result under REQUEST_KEY is reused, so each booking goes
        // to the network.
        bookingSpiceManager.execute(new BookSpiceRequest(ksoapBooking, loginAccount),
                BookSpiceRequest.REQUEST_KEY, DurationInMillis.ALWAYS_EXPIRED,
                new BookSpiceRequestListener(bookRequestListener));
    }

    private void fillMissingFields()
    {

    }

    private static void fillPassengerData(KSoapBooking ksoapBooking)
    {
        // in business booker mode fill missing passenger phone and email
        TaxiSharedPreferences taxiPrefs = new TaxiSharedPreferences();
        // Outside business booker mode the passenger phone and email are sent as they are. Inside
        // it, an empty phone takes the stored business booker phone and an empty email takes the
        // current account's email.
        if(taxiPrefs.getApplicationMode().isBusinessBookerEnabled()) {
            if(TextUtils.isEmpty(ksoapBooking.getPassenger().getPhone()))
                ksoapBooking.getPassenger().setPhone(taxiPrefs.getBusinessBookerPhone());
            if(TextUtils.isEmpty(ksoapBooking.getPassenger().getEmail())) {
                AccountDAO account = AccountDAO.getCurrentAccount();
                ksoapBooking.getPassenger().setEmail(account.email);
            }
        }
    }

    /**
     * Interface gathering all event listeners used by the controller.
     */
    public interface CollectiveProcessListener
            extends ConfirmationDialog.ConfirmationListener,
            InputAccountPasswordDialog.AccountPasswordListener {
    }
}
