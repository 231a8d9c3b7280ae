/*
 * Builds a list dialog of ways to fill one address field, leaving out favourites when the given
 * application mode has business booking enabled. Arguments carry the opener's tag, the field's
 * label and the mode's name, all as strings. The field is read back with fromString and the mode
 * with valueOf. The options list is kept parallel to the labels, so a tapped position maps back to
 * its option.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.dialog.enums.SearchOption;
import com.alrenix.taxi.preferences.ApplicationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the ways of filling an address field: map search, contacts, favourites (not for a
 * business booker) or clear. Reports to the fragment that opened it.
 */
public class SearchDialog extends DialogFragment {

    private static final String OPENER_TAG_KEY = SearchDialog.class.getCanonicalName() + "_opener";
    private static final String MODE_KEY = SearchDialog.class.getCanonicalName() + "_mode";

    /**
     * @param opener an added fragment with a tag that implements SearchDialogListener
     */
    public static Bundle getStartArguments(final Fragment opener, final SearchField searchField, final ApplicationMode applicationMode) {
        Bundle bundle = new Bundle();
        bundle.putString(OPENER_TAG_KEY, opener.getTag());
        // This stores the label from toString, not the enum name, so it must be read back with
        // SearchField.fromString.
        bundle.putString(SearchField.FIELD_KEY, searchField.toString());
        // Stores name() so that valueOf can turn it back into the mode.
        bundle.putString(MODE_KEY, applicationMode.name());
        return bundle;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // fromString matches the stored label case-insensitively.
        final SearchField searchField = SearchField.fromString(getArguments().getString(SearchField.FIELD_KEY));
        final List<SearchOption> options = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (SearchOption option : SearchOption.values()) {
            // Example: with business booking enabled the items are Search, Contacts and Clear, and
            // position 2 maps to CLEAR; otherwise position 2 is FAVOURITES.
            if (option != SearchOption.FAVOURITES || !ApplicationMode.valueOf(getArguments().getString(MODE_KEY)).isBusinessBookerEnabled()) {
                options.add(option);
                // Options and labels are added together, so their positions always match.
                labels.add(getString(getLabel(option)));
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(searchField.toString())
                .setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The opener is found by tag when an item is tapped; a missing fragment,
                        // or one that is not a listener, gets no call.
                        Fragment opener = getFragmentManager().findFragmentByTag(getArguments().getString(OPENER_TAG_KEY));
                        if (opener instanceof SearchDialogListener) {
                            ((SearchDialogListener) opener).searchMethodChosen(options.get(which), searchField);
                        }
                    }
                })
                .create();
    }

    private static int getLabel(final SearchOption option) {
        switch (option) {
            case SEARCH:
                return R.string.detailed_option_search;
            case CONTACTS:
                return R.string.detailed_option_contacts;
            case FAVOURITES:
                return R.string.detailed_option_favourites;
            // CLEAR, and any value not listed above, gets the clear label.
            default:
                return R.string.detailed_option_clear;
        }
    }

    public interface SearchDialogListener {
        void searchMethodChosen(SearchOption option, SearchField searchField);
    }
}
