/*
 * A vertical layout of a label, an EditText and a hidden error line, built in code and configured
 * from XML attributes. validate runs the set FieldValidator on the raw text and shows or hides the
 * error; setEnabled passes the state to the children and hides the error when disabling. The text
 * survives recreation through this view's own saved state.
 */
package com.alrenix.taxi.profile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.IRequiredViewAnimation;
import com.alrenix.taxi.profile.validation.FieldValidator;

/**
 * A labelled EditText that validates its text and shows the error under it. Disabled, or with
 * validation off, it is always valid. XML: android:text is the label, android:hint and
 * android:inputType go to the EditText. toString() is the text entered.
 */
public class ProfileDeactivatableEditText extends LinearLayout implements IRequiredViewAnimation {

    /**
     * Keys of the Bundle that onSaveInstanceState returns and onRestoreInstanceState reads.
     */
    private static final String SUPER_STATE = "super";
    private static final String TEXT_STATE = "text";

    private final TextView labelTv;
    private final EditText editText;
    private final TextView errorTv;
    private FieldValidator validator;
    /**
     * On by default; setValidationEnabled(false) makes validate pass without calling the
     * validator.
     */
    private boolean validationEnabled = true;

    public ProfileDeactivatableEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The children have no ids: several of these views share a screen, so this view saves the text.
        labelTv = new TextView(context);
        editText = new EditText(context);
        errorTv = new TextView(context);
        errorTv.setTextColor(ContextCompat.getColor(context, R.color.nav_error));
        errorTv.setVisibility(GONE);
        addView(labelTv);
        addView(editText);
        addView(errorTv);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileDeactivatableEditText);
        labelTv.setText(a.getText(R.styleable.ProfileDeactivatableEditText_android_text));
        editText.setHint(a.getText(R.styleable.ProfileDeactivatableEditText_android_hint));
        // Without android:inputType in the XML the field is plain text.
        editText.setInputType(a.getInt(R.styleable.ProfileDeactivatableEditText_android_inputType, InputType.TYPE_CLASS_TEXT));
        // The TypedArray is returned to the system once the three values are read.
        a.recycle();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setValidator(final FieldValidator validator) {
        this.validator = validator;
    }

    public void setValidationEnabled(final boolean enabled) {
        validationEnabled = enabled;
    }

    /**
     * Shows the error when the text is invalid and hides it otherwise.
     */
    public boolean validate() {
        // The validator sees the untrimmed text. Example: on a disabled view, or with no validator
        // set, error stays 0, the error line is hidden and true is returned.
        int error = validationEnabled && isEnabled() && validator != null ? validator.validate(toString()) : 0;
        if (error == 0) {
            hideErrorMessage();
        } else {
            // A non-zero result is a string resource id, turned into text here.
            showErrorMessage(getContext().getString(error));
        }
        return error == 0;
    }

    public void showErrorMessage(final String message) {
        errorTv.setText(message);
        errorTv.setVisibility(VISIBLE);
    }

    public void hideErrorMessage() {
        errorTv.setVisibility(GONE);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // The children are switched too, since a LinearLayout does not pass its enabled state down
        // to them.
        editText.setEnabled(enabled);
        labelTv.setEnabled(enabled);
        // A disabled field always validates, so any shown error is removed.
        if (!enabled) {
            hideErrorMessage();
        }
    }

    @Override
    public void setRequiredHighlight(final boolean highlighted) {
        // Colour 0 is fully transparent, which clears the highlight.
        setBackgroundColor(highlighted ? ContextCompat.getColor(getContext(), R.color.nav_required_highlight) : 0);
    }

    @Override
    public String toString() {
        return editText.getText().toString();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // The parent's state is nested in the Bundle, which is why onRestoreInstanceState can cast
        // its argument to Bundle.
        state.putParcelable(SUPER_STATE, super.onSaveInstanceState());
        state.putString(TEXT_STATE, toString());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(SUPER_STATE));
        // The text is set after the parent state has been restored.
        editText.setText(bundle.getString(TEXT_STATE));
    }
}
