package com.alrenix.taxi.booking.validator.policy;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

/**
 * Which address fields a booking must have: the pickup, those R.array.mandatory_fields lists and,
 * in business booker mode, the destination when its setting says so.
 */
public class FieldPolicy {

    private final Resources resources;

    public FieldPolicy(final Resources resources) {
        this.resources = resources;
    }

    public boolean isFieldMandatory(final SearchField field) {
        if (field == SearchField.FROM) {
            return true;
        }
        TaxiSharedPreferences preferences = new TaxiSharedPreferences();
        if (field == SearchField.TO && preferences.getApplicationMode().isBusinessBookerEnabled()
                && preferences.getBusinessBookerMandatoryDestination()) {
            return true;
        }
        for (String name : resources.getStringArray(R.array.mandatory_fields)) {
            if (name.equalsIgnoreCase(field.toString())) {
                return true;
            }
        }
        return false;
    }

    public String getErrorMessage() {
        return resources.getString(R.string.error_field_mandatory);
    }
}
