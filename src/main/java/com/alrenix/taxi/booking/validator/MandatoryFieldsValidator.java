/*
 * Flags each address field that the policy marks as mandatory but the booking leaves null,
 * reporting it to the listener with the policy's error message. Its result is combined with the
 * base validator's result.
 */
package com.alrenix.taxi.booking.validator;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.booking.validator.policy.FieldPolicy;

public class MandatoryFieldsValidator extends BaseValidator {

    private final FieldPolicy fieldPolicy;

    public MandatoryFieldsValidator(FieldPolicy fieldPolicy) {
        this.fieldPolicy = fieldPolicy;
    }

    @Override
    public boolean isValid(Booking booking, ValidatorListener listener) {

        boolean result = true;
        // check all fields
        for (SearchField field : SearchField.values()) {
            // if field is mandatory and it is empty
            if (fieldPolicy.isFieldMandatory(field) && booking.getAddressField(field) == null) {
                listener.setFieldError(field, fieldPolicy.getErrorMessage());
                result = false;
            }
        }
        // Calling super first means the base checks, and any errors they report, still run even
        // when a mandatory field failed.
        return super.isValid(booking, listener) && result;
    }
}
