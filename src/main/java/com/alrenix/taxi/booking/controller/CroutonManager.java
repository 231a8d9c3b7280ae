/*
 * Keeps at most one crouton on screen for the activity, and remembers its text and style so it can
 * be shown again. display replaces any current crouton, locks the listener's UI, and unlocks it
 * when that crouton is removed; a tap hides it and calls buttonTapped. A non-null text marks a
 * crouton as pending. onStop cancels the view but keeps the text, so onResume, or a restored
 * bundle followed by onResume, shows it again.
 */
package com.alrenix.taxi.booking.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.util.Arrays;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Shows one crouton at a time. While it shows the listener's UI is locked; a tap hides it and
 * calls buttonTapped. A crouton cut short by onStop or recreation is shown again on resume.
 */
public class CroutonManager {

    private static final String TEXT_KEY = "crouton_text";
    private static final String STYLE_KEY = "crouton_style";
    /**
     * The style is stored as an index into this array, so it fits in a Bundle as an int.
     */
    private static final Style[] STYLES = {Style.ALERT, Style.CONFIRM, Style.INFO};

    private final Activity activity;
    private final CroutonTapListener listener;

    private Crouton crouton;
    private String text;
    private int style;

    public CroutonManager(final Activity activity, final CroutonTapListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public boolean isCroutonDisplayed() {
        return text != null;
    }

    public void showCrouton(final Style style, final String text) {
        // A style not in STYLES gives -1, which display turns into ALERT.
        this.style = Arrays.asList(STYLES).indexOf(style);
        this.text = text;
        display();
    }

    public void onResume() {
        // A text with no crouton means the crouton was cut short by onStop or lost in recreation.
        if (text != null && crouton == null) {
            display();
        }
    }

    public void onStop() {
        if (crouton != null) {
            crouton.cancel();
            crouton = null;
        }
    }

    public void saveCroutonState(final Bundle outState) {
        if (text != null) {
            outState.putString(TEXT_KEY, text);
            outState.putInt(STYLE_KEY, style);
        }
    }

    public void restoreCroutonState(final Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(TEXT_KEY)) {
            text = savedInstanceState.getString(TEXT_KEY);
            style = savedInstanceState.getInt(STYLE_KEY);
        }
    }

    private void display() {
        // Cancels any current crouton first, so only one is ever shown.
        onStop();
        final Crouton shown = Crouton.makeText(activity, text, STYLES[Math.max(style, 0)]);
        shown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Crouton.hide(shown);
                listener.buttonTapped();
            }
        });
        shown.setLifecycleCallback(new LifecycleCallback() {
            @Override
            public void onDisplayed() {
            }

            @Override
            public void onRemoved() {
                // Only the current crouton clears the state. A replaced crouton, or one cancelled
                // by onStop, which leaves crouton null, doesn't wipe the text or unlock the UI.
                if (crouton == shown) {
                    crouton = null;
                    text = null;
                    listener.uiChangeHandler(true);
                }
            }
        });
        crouton = shown;
        // The UI is locked before showing; onRemoved of this same crouton re-enables it.
        listener.uiChangeHandler(false);
        shown.show();
    }

    /**
     * The screen a CroutonManager serves.
     */
    public interface CroutonTapListener {

        void uiChangeHandler(boolean enabled);

        void buttonTapped();
    }
}
