package com.alrenix.taxi.search.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.callback.IOnShowMore;
import com.alrenix.taxi.webservice.ksoap.model.Address;

/**
 * The "show more" dialogs of the map screen: a message and a button that opens the detailed
 * booking.
 */
public class AlertDialogFactory {

    private AlertDialogFactory() {}

    public static void showMoreDialog(final Activity activity, final IOnShowMore showMore, final String message) {
        showMoreDialogWithAddress(activity, showMore, null, message);
    }

    /**
     * The detailed booking gets the address as its pickup; a null address leaves it empty.
     */
    public static void showMoreDialogWithAddress(final Activity activity, final IOnShowMore showMore,
                                                 final Address address, final String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.map_detailed_booking, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showMore.showDetailedBooking(address);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
