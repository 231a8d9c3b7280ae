package com.alrenix.taxi.search.validator;

import android.location.Address;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.search.address.util.GeoMathUtil;
import com.alrenix.taxi.webservice.ksoap.model.Position;

/**
 * For a pickup field (FROM, BUSINESS_BOOKER_FROM or none), an address with a position must lie in
 * the service area; other fields may lie anywhere.
 */
public class OutOfBoundsForFieldValidator extends BaseValidator {

    private final SearchField field;

    public OutOfBoundsForFieldValidator(final SearchField field) {
        this.field = field;
    }

    @Override
    public boolean isValid(final Address address) {
        if (!super.isValid(address)) {
            return false;
        }
        if ((field != null && field != SearchField.FROM && field != SearchField.BUSINESS_BOOKER_FROM)
                || !address.hasLatitude() || !address.hasLongitude()) {
            return true;
        }
        Position position = new Position();
        position.setLatitude(address.getLatitude());
        position.setLongitude(address.getLongitude());
        return !GeoMathUtil.isOutOfBounds(position);
    }
}
