/*
 * Creates and shows the app's dialogs from static helpers. The fragment-based dialogs all go
 * through show, which sets their arguments, links the listener and shows them under their class's
 * simple name; each dialog later fetches its listener with getListener. MessageDialog's text and
 * button action depend only on an int in its arguments, so a recreated dialog keeps its behaviour.
 * The permission and credit card dialogs are plain AlertDialogs whose button handlers act
 * directly. The credit card reminder writes its shown time and the user's choice to
 * TaxiSharedPreferences.
 */
package com.alrenix.taxi.core.global.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.ConfirmationDialog;
import com.alrenix.taxi.booking.dialog.FillPhoneNumberDialog;
import com.alrenix.taxi.booking.dialog.InputAccountPasswordDialog;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.credit_card.CreditCardManager;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.ProfileFragment;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.alrenix.taxi.webservice.ksoap.model.Address;

import permissions.dispatcher.PermissionRequest;

/**
 * Builds the app's dialogs. A dialog fragment reaches its listener through its target fragment
 * (a listener that is no fragment is held here), so the listener survives recreation.
 */
public class DialogFactory {

    /**
     * Only one listener is held at a time; showing another dialog with a non-fragment listener
     * replaces it.
     */
    private static Object heldListener;

    public static void showConfirmationDialog(final Address from, final String paymentMethod, final VehicleTypeFilterSelection vehicleType,
                                              final ConfirmationDialog.ConfirmationListener listener, final FragmentManager fragmentManager) {
        // A null address or vehicle type becomes an empty string, so the arguments carry text in
        // both slots; the payment method is passed as given.
        show(new ConfirmationDialog(), ConfirmationDialog.getStartArguments(from == null ? "" : from.toString(),
                paymentMethod, vehicleType == null ? "" : vehicleType.getName()), listener, fragmentManager);
    }

    public static void showAccountPasswordDialog(final InputAccountPasswordDialog.AccountPasswordListener listener, final FragmentManager fragmentManager) {
        // No arguments are needed; the listener alone carries the answer back.
        show(new InputAccountPasswordDialog(), null, listener, fragmentManager);
    }

    public static void showFillPhoneNumberDialog(final FillPhoneNumberDialog.FillPhoneNumberListener listener, final FragmentManager fragmentManager) {
        show(new FillPhoneNumberDialog(), null, listener, fragmentManager);
    }

    /**
     * Says a profile is needed and offers to open the profile screen.
     */
    public static void emptyProfileDialog(final FragmentManager fragmentManager) {
        // No listener is passed, so the dialog acts on the click itself.
        show(new MessageDialog(), MessageDialog.arguments(MessageDialog.EMPTY_PROFILE), null, fragmentManager);
    }

    /**
     * Asks, then dials the office.
     */
    public static void callDialog(final FragmentManager fragmentManager, final ApplicationMode applicationMode) {
        // MessageDialog reads R.string.office_phone itself when it builds its message.
        show(new MessageDialog(), MessageDialog.arguments(MessageDialog.CALL_OFFICE), null, fragmentManager);
    }

    public static void showPermissionRationaleDialog(final Context context, final PermissionRequest request, final String message) {
        // Not cancelable, so back or an outside touch cannot close it without proceed or cancel
        // being called.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.permission_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    public static void showPermissionNeverAskAgainDialog(final Context context, final String message) {
        // Only an OK button with no action; it informs and closes.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * The reminder to register a card: register now, later, or do not show again. The time shown
     * and the choice are stored.
     */
    public static void showCreditCardRegistrationDialog(final Activity activity) {
        final TaxiSharedPreferences preferences = new TaxiSharedPreferences();
        // The time is stored when the dialog is shown, before any choice, so it counts as shown
        // even if the dialog is dismissed.
        preferences.setLastCCReminderDialogTimeInMillis(System.currentTimeMillis());
        DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Negative sets the do-not-show mark; register now and later both clear it.
                // Dismissing with back calls no button handler, so the mark is then left
                // unchanged.
                preferences.setMarkedDoNotShowCCReminderDialog(which == DialogInterface.BUTTON_NEGATIVE);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Only register now opens the registration page.
                    CreditCardManager.getInstance(activity).openRegistrationUrlInBrowser(activity);
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(R.string.cc_registration_title)
                .setMessage(R.string.cc_registration_message)
                .setPositiveButton(R.string.cc_register_now, choice)
                .setNeutralButton(R.string.cc_register_later, choice)
                .setNegativeButton(R.string.cc_do_not_show_again, choice)
                .show();
    }

    public static void showCreditCardInstructionDialog(final Activity activity, final String instruction) {
        // The instruction text is shown as passed in, with one OK button.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.cc_instruction_title)
                .setMessage(instruction)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The listener of a dialog shown by this factory, or null when it is not of the type.
     */
    public static <T> T getListener(final Fragment dialog, final Class<T> type) {
        // A target fragment takes precedence over the held listener, which is used only for
        // dialogs without one.
        Object listener = dialog.getTargetFragment() != null ? dialog.getTargetFragment() : heldListener;
        // Returns null rather than throwing when the listener is of another type, for example a
        // target fragment that does not implement the requested listener interface.
        return type.isInstance(listener) ? type.cast(listener) : null;
    }

    private static void show(final DialogFragment dialog, final Bundle arguments, final Object listener, final FragmentManager fragmentManager) {
        // Arguments may be null for dialogs that take none.
        dialog.setArguments(arguments);
        // A fragment listener becomes the target fragment, which the FragmentManager restores with
        // the dialog; other listeners are kept in the static field.
        if (listener instanceof Fragment) {
            dialog.setTargetFragment((Fragment) listener, 0);
        } else if (listener != null) {
            heldListener = listener;
        }
        // The tag is the simple class name, for example MessageDialog for both message types.
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }

    /**
     * The empty-profile and call-office questions.
     */
    public static class MessageDialog extends DialogFragment {

        /**
         * The two message types, stored in the arguments under TYPE_KEY.
         */
        static final int EMPTY_PROFILE = 0;
        static final int CALL_OFFICE = 1;
        private static final String TYPE_KEY = "type";

        static Bundle arguments(final int type) {
            Bundle bundle = new Bundle();
            bundle.putInt(TYPE_KEY, type);
            return bundle;
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // Any type other than EMPTY_PROFILE is treated as the call-office message.
            final boolean emptyProfile = getArguments().getInt(TYPE_KEY) == EMPTY_PROFILE;
            // Read once and used both in the message and as the number dialled.
            final String phone = getString(R.string.office_phone);
            return new AlertDialog.Builder(getActivity())
                    .setMessage(emptyProfile ? getString(R.string.empty_profile_message) : getString(R.string.call_office_message, phone))
                    .setPositiveButton(emptyProfile ? R.string.empty_profile_open : R.string.call_office_call, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Opening the profile needs the host activity to implement
                            // IOpenFragment; the cast fails otherwise.
                            if (emptyProfile) {
                                ((IOpenFragment) getActivity()).openFragmentWithBundle(new ProfileFragment(), null, ProfileFragment.PROFILE_TAG);
                            } else {
                                // ACTION_CALL places the call directly rather than opening the
                                // dialer.
                                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
