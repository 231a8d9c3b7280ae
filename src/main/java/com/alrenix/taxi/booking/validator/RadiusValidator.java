/*
 * Rejects booking addresses that GeoMathUtil reports as out of bounds, but only for the fields the
 * policy restricts to the radius. Each failing field gets the policy's error message through the
 * listener. All fields are checked before returning, so several errors can be reported at once,
 * and the base validator's result is combined with this one.
 */
package com.alrenix.taxi.booking.validator;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.booking.validator.policy.FieldInRadiusPolicy;
import com.alrenix.taxi.search.address.util.GeoMathUtil;
import com.alrenix.taxi.webservice.ksoap.model.Position;

public class RadiusValidator extends BaseValidator {

    private final FieldInRadiusPolicy policy;
    private final Position position = new Position();

    public RadiusValidator(Resources resources, FieldInRadiusPolicy policy) {
        this.policy = policy;
        // Double.valueOf throws NumberFormatException if either resource string is not a number,
        // so construction fails on bad configuration.
        double longitude = Double.valueOf(resources.getString(R.string.places_api_long));
        double latitude = Double.valueOf(resources.getString(R.string.places_api_lat));
        position.setLatitude(latitude);
        position.setLongitude(longitude);
    }

    @Override
    public boolean isValid(Booking booking, ValidatorListener listener) {
        boolean result = true;
        for (SearchField searchField : SearchField.values()) {
            // if the field is mandatory in radius
            if(policy.isFieldMandatoryInRadius(searchField)) {
                // if the position is outside the radius
                if (booking.getAddressField(searchField) != null && GeoMathUtil.isOutOfBounds(booking.getAddressField(searchField).getPosition())) {
                    result = false;
                    listener.setFieldError(searchField, policy.getErrorMessage());
                }
            }
        }
        // Super runs first so its checks and error reports happen even when a field is out of
        // bounds.
        return super.isValid(booking, listener) && result;
    }
}
