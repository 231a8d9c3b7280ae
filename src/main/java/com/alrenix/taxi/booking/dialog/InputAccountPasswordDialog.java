/*
 * Prompts for the account password in a masked field. On Book, the text goes to the
 * AccountPasswordListener that DialogFactory returns; Cancel closes without booking.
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
import com.alrenix.taxi.core.global.dialog.DialogFactory;

/**
 * Asks for the account password of an account booking, then books.
 */
public class InputAccountPasswordDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The field is created anew on every build of the dialog, and its hint shows only while it
        // is empty.
        final EditText passwordEt = new EditText(getActivity());
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEt.setHint(R.string.account_password_hint);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.account_password_title)
                .setView(passwordEt)
                .setPositiveButton(R.string.dialog_book, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The listener is looked up when Book is pressed; if none is found, the
                        // dialog just closes and nothing is booked.
                        AccountPasswordListener listener = DialogFactory.getListener(InputAccountPasswordDialog.this, AccountPasswordListener.class);
                        if (listener != null) {
                            // The text is passed exactly as typed, even when empty, and validation
                            // is left to the listener.
                            listener.setPasswordAndBookACab(passwordEt.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public interface AccountPasswordListener {

        void setPasswordAndBookACab(String password);
    }
}
