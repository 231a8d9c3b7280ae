/*
 * Tells which address field must lie inside the service radius and supplies the error text for one
 * that lies outside it.
 */
package com.alrenix.taxi.booking.validator.policy;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;

/**
 * Which address fields must lie in the service area: the pickup.
 */
public class FieldInRadiusPolicy {

    private final Resources resources;

    public FieldInRadiusPolicy(final Resources resources) {
        this.resources = resources;
    }

    public boolean isFieldMandatoryInRadius(final SearchField field) {
        // TO and VIA are never checked against the radius.
        return field == SearchField.FROM;
    }

    public String getErrorMessage() {
        // Looked up on each call from the Resources passed in.
        return resources.getString(R.string.error_out_of_radius);
    }
}
