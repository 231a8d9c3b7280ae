/*
 * A booking form field that inflates its layout and, from the bdvContent attribute, shows one
 * content view: a plain text for 0, a spinner for 1, or an edit text with a length counter for 2.
 * getContentText and setContentText read and write whichever view the type selects, so callers
 * need not know it. A spinner selection clears the error and is passed on to the optional
 * listener. Every edit of the text refreshes the counter against the limit from
 * setEditTextLengthConstraint.
 */
package com.alrenix.taxi.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.IRequiredViewAnimation;

import java.util.List;

/**
 * A labelled field of the booking form. Its content (attribute bdvContent) is a text, a spinner or
 * an edit text with a length counter; an error shows under it.
 */
public class BookingDetailView extends LinearLayout implements IRequiredViewAnimation {

    /**
     * Values of bdvContent; 0, the default when the attribute is absent, means a plain text.
     */
    private static final int CONTENT_SPINNER = 1;
    private static final int CONTENT_EDIT = 2;

    private final int contentType;
    private final TextView contentTv;
    private final Spinner spinner;
    private final EditText editText;
    private final TextView counterTv;
    private final TextView errorTv;
    /**
     * The counter's limit; 0 until setEditTextLengthConstraint runs.
     */
    private int maxLength;
    /**
     * Optional; while null, a spinner choice only clears the error.
     */
    private ItemSelectedListener itemSelectedListener;

    public BookingDetailView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_booking_detail, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BookingDetailView);
        ((TextView) findViewById(R.id.booking_detail_label_tv)).setText(a.getString(R.styleable.BookingDetailView_bdvLabel));
        // Read before recycle, and fixed for the view's life as the field is final.
        contentType = a.getInt(R.styleable.BookingDetailView_bdvContent, 0);
        a.recycle();

        contentTv = (TextView) findViewById(R.id.booking_detail_content_tv);
        spinner = (Spinner) findViewById(R.id.booking_detail_spinner);
        editText = (EditText) findViewById(R.id.booking_detail_et);
        counterTv = (TextView) findViewById(R.id.booking_detail_counter_tv);
        errorTv = (TextView) findViewById(R.id.booking_detail_error_tv);

        // Only the view matching the type is visible; a bdvContent outside 0 to 2 hides all three.
        contentTv.setVisibility(contentType == 0 ? VISIBLE : GONE);
        spinner.setVisibility(contentType == CONTENT_SPINNER ? VISIBLE : GONE);
        editText.setVisibility(contentType == CONTENT_EDIT ? VISIBLE : GONE);
        counterTv.setVisibility(contentType == CONTENT_EDIT ? VISIBLE : GONE);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // A new selection clears any error shown for the field.
                setError(null);
                if (itemSelectedListener != null) {
                    // The adapter from setSpinnerData holds Strings, so the cast holds for it.
                    itemSelectedListener.itemSelected((String) parent.getItemAtPosition(position));
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Runs after every change of the text, so typing and setContentText both update
                // the counter.
                updateCurrentCount();
            }
        });
    }

    /**
     * The text shown, the selected spinner item (null when none) or the typed text.
     */
    public String getContentText() {
        if (contentType == CONTENT_SPINNER) {
            // getSelectedItem is null when the adapter is unset or empty.
            return (String) spinner.getSelectedItem();
        }
        // Any type other than spinner or edit reads the plain text view.
        return (contentType == CONTENT_EDIT ? editText : contentTv).getText().toString();
    }

    /**
     * Shows the text, selects the equal spinner item, or fills the edit text; clears the error.
     */
    public void setContentText(final String text) {
        if (contentType == CONTENT_SPINNER) {
            // Each matching position is selected in turn, so with duplicates the last one wins; a
            // null or unknown text leaves the selection as it was.
            for (int i = 0; i < spinner.getCount(); i++) {
                if (spinner.getItemAtPosition(i).equals(text)) {
                    spinner.setSelection(i);
                }
            }
        } else {
            (contentType == CONTENT_EDIT ? editText : contentTv).setText(text);
        }
        setError(null);
    }

    public void setSpinnerData(final List<String> items) {
        // Platform layouts for the closed spinner and for its dropdown rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void setItemSelectedListener(final ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setEditTextLengthConstraint(final int maxLength) {
        this.maxLength = maxLength;
        // Replaces any filters set on the edit text before.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Refreshes the counter at once, so an empty field shows, e.g., 0/140 for a limit of 140.
        updateCurrentCount();
    }

    /**
     * Shows "typed/limit" under the edit text.
     */
    public void updateCurrentCount() {
        // Counts characters: 12 typed with a limit of 140 reads 12/140.
        counterTv.setText(editText.length() + "/" + maxLength);
    }

    /**
     * Null or empty hides the error.
     */
    public void setError(final String error) {
        errorTv.setText(error);
        errorTv.setVisibility(error == null || error.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void setRequiredHighlight(final boolean highlighted) {
        // Resource 0 removes the background, so an unhighlighted field has none.
        setBackgroundResource(highlighted ? R.color.detailed_required_highlight : 0);
    }

    public interface ItemSelectedListener {
        /**
         * Called with the chosen item's text on each spinner selection.
         */
        void itemSelected(String item);
    }
}
