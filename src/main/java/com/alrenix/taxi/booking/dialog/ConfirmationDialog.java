/*
 * Shows a booking summary built from the arguments prepared by getStartArguments. On Book, it
 * calls the ConfirmationListener that DialogFactory returns; Cancel only closes. The listener is
 * looked up at click time rather than when the dialog is created.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.global.dialog.DialogFactory;

/**
 * Shows the pickup, payment and vehicle type of a booking: Book or Cancel.
 */
public class ConfirmationDialog extends DialogFragment {

    private static final String DETAILS_KEY = "details";

    public static Bundle getStartArguments(final String pickup, final String payment, final String vehicleType) {
        Bundle bundle = new Bundle();
        // The order matters: pickup, payment and vehicle type fill the message's format arguments
        // in that order.
        bundle.putStringArray(DETAILS_KEY, new String[]{pickup, payment, vehicleType});
        return bundle;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Held as Object[] so the array passes straight through as getString's format arguments.
        Object[] details = getArguments().getStringArray(DETAILS_KEY);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.confirm_booking_title)
                .setMessage(getString(R.string.confirm_booking_message, details))
                .setPositiveButton(R.string.dialog_book, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        ConfirmationListener listener = DialogFactory.getListener(ConfirmationDialog.this, ConfirmationListener.class);
                        // When no listener is found, Book only closes the dialog.
                        if (listener != null) {
                            listener.bookingConfirmed();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public interface ConfirmationListener {

        void bookingConfirmed();
    }
}
