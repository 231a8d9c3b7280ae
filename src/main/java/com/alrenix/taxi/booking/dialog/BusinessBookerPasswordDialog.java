/*
 * Builds a masked password prompt: OK passes the entered text to the hosting activity, and Cancel
 * only closes the dialog.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.alrenix.taxi.R;

/**
 * Asks for the business booker password and hands it to the activity, which must implement
 * BusinessBookerPasswordListener.
 */
public class BusinessBookerPasswordDialog extends DialogFragment {

    public interface BusinessBookerPasswordListener {
        void checkBusinessBookerPassword(String password);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final EditText passwordEt = new EditText(getActivity());
        // With a fixed id, the framework can save and restore the typed text with the view state
        // across recreation.
        passwordEt.setId(R.id.bb_dialog_password_et);
        // The password variation masks the characters as they are typed.
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.nav_bb_password_title)
                .setView(passwordEt)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // Relies on the activity implementing the listener, as the class comment
                    // requires; the text is passed exactly as typed, even when empty.
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        ((BusinessBookerPasswordListener) getActivity()).checkBusinessBookerPassword(passwordEt.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
