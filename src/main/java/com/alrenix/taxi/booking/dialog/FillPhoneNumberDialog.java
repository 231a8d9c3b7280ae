/*
 * Offers a choice between proceeding without the passenger's phone number and filling it in. Both
 * buttons go through one click handler to the listener DialogFactory returns, and the button
 * pressed picks the call.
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
 * Asks whether to book without the passenger's phone number or to fill it in.
 */
public class FillPhoneNumberDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // One listener serves both buttons; the which argument tells them apart.
        DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                FillPhoneNumberListener listener = DialogFactory.getListener(FillPhoneNumberDialog.this, FillPhoneNumberListener.class);
                // Without a listener the click only closes the dialog. Closing it by Back or an
                // outside tap calls neither method.
                if (listener == null) {
                    return;
                }
                // Only two buttons are set, so any value other than positive is the negative fill
                // button.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    listener.proceedWithBookingProcess();
                } else {
                    listener.fillPhoneNumber();
                }
            }
        };
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.fill_phone_number_message)
                .setPositiveButton(R.string.fill_phone_number_proceed, choice)
                .setNegativeButton(R.string.fill_phone_number_fill, choice)
                .create();
    }

    public interface FillPhoneNumberListener {

        void proceedWithBookingProcess();

        void fillPhoneNumber();
    }
}
