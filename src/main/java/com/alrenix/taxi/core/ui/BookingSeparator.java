package com.alrenix.taxi.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alrenix.taxi.R;

/**
 * The header of the details block. A tap on its action button counts as a tap on the header.
 */
public class BookingSeparator extends LinearLayout {

    private final ImageButton actionIb;

    public BookingSeparator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_booking_separator, this);
        actionIb = (ImageButton) findViewById(R.id.booking_separator_action_ib);
        actionIb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                performClick();
            }
        });
    }

    public ImageButton getActionIb() {
        return actionIb;
    }
}
