/*
 * Checks, without any screens, the rules the booking flow rests on. These are the booking
 * validator's errors for pickup radius, time, payment and mandatory destination, the address
 * validators, and the booking's round trip through a Parcel and a saved Bundle. The test also
 * covers the default pickup and destination that AddressDAO keeps. The address helper builds the
 * model addresses shared with BookingProcessTest, and Errors records what a validator reports for
 * each field.
 */
package com.alrenix.taxi.booking;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.booking.validator.factory.BookingValidatorFactory;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.Position;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the booking jobs rest on: validation, the booking's parcel, the stored defaults. */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fixes the postcode and the town, so that only the street, the house number and the
     * coordinates vary between cases; it has package visibility so BookingProcessTest can use it.
     */
    static Address address(String street, String houseNo, double lat, double lng) {
        Address address = new Address();
        address.setStreetName(street);
        address.setBuildingNameorNumber(houseNo);
        address.setPostCode("WC2N 5DN");
        address.setTownOrDistrict("London");
        Position position = new Position();
        position.setLatitude(lat);
        position.setLongitude(lng);
        address.setPosition(position);
        return address;
    }

    /**
     * Keeps one message per search field, where a repeated field keeps the last message, plus
     * single time and payment messages; a null entry means the validator reported nothing there.
     */
    private static class Errors implements ValidatorListener {
        final Map<SearchField, String> fields = new HashMap<SearchField, String>();
        String time;
        String payment;

        @Override
        public void setFieldError(SearchField field, String message) {
            fields.put(field, message);
        }

        @Override
        public void setTimeError(String message) {
            time = message;
        }

        @Override
        public void setPaymentError(String message) {
            payment = message;
        }
    }

    @Test
    public void bookingValidationReportsMandatoryRadiusTimeAndPaymentErrors() {
        Booking booking = Booking.getInstance(context);
        booking.setPaymentMethod("Cash");
        booking.setFrom(address("Strand", "1", 51.5079, -0.1246));
        booking.setTo(address("Baker Street", "221", 51.5237, -0.1585));
        Errors errors = new Errors();
        assertTrue(BookingValidatorFactory.getValidator(BookingValidatorFactory.Type.BOOKING, context.getResources()).isValid(booking, errors));
        assertTrue(errors.fields.isEmpty());

        // The second pass breaks three rules at once: a pickup outside the service radius, a time
        // one hour in the past and no payment method. The assertions require the validator to
        // report each of them rather than stop at the first.
        booking.setTo(null);
        booking.setFrom(address("Market Street", "3", 53.4808, -2.2426));
        booking.setWhen(DateTime.now().minusHours(1));
        booking.setPaymentMethod(null);
        errors = new Errors();
        assertFalse(BookingValidatorFactory.getValidator(BookingValidatorFactory.Type.BOOKING, context.getResources()).isValid(booking, errors));
        assertNotNull("pickup out of the radius", errors.fields.get(SearchField.FROM));
        assertNotNull(errors.time);
        assertNotNull(errors.payment);

        // Switching the stored mode to business booker with a mandatory destination makes the
        // missing destination an error too; both settings are written to shared preferences and
        // stay set for the rest of this test.
        new com.alrenix.taxi.preferences.TaxiSharedPreferences().setApplicationMode(com.alrenix.taxi.preferences.ApplicationMode.BUSINESS_BOOKER);
        new com.alrenix.taxi.preferences.TaxiSharedPreferences().setBusinessBookerMandatoryDestination(true);
        errors = new Errors();
        assertFalse(BookingValidatorFactory.getValidator(BookingValidatorFactory.Type.BOOKING, context.getResources()).isValid(booking, errors));
        assertNotNull("empty mandatory destination", errors.fields.get(SearchField.TO));
    }

    @Test
    public void addressValidatorsCheckBoundsPartsAndHouseNumber() {
        // The address validators take the platform Address, so each model address is converted
        // first.
        android.location.Address inside = AddressUtils.convertModelAddressToGoogleAddress(address("Strand", "1", 51.5079, -0.1246));
        android.location.Address far = AddressUtils.convertModelAddressToGoogleAddress(address("Market Street", "3", 53.4808, -2.2426));
        android.location.Address noHouse = AddressUtils.convertModelAddressToGoogleAddress(address("Strand", "", 51.5079, -0.1246));

        assertTrue(AddressValidatorFactory.getValidatorForField(AddressValidatorFactory.Type.OUT_OF_BOUNDS, SearchField.FROM, context.getResources()).isValid(inside));
        assertFalse(AddressValidatorFactory.getValidatorForField(AddressValidatorFactory.Type.OUT_OF_BOUNDS, SearchField.FROM, context.getResources()).isValid(far));
        // The bounds check applies only to the pickup field: the same far coordinates pass as a
        // destination.
        assertTrue("a destination may lie anywhere", AddressValidatorFactory.getValidatorForField(AddressValidatorFactory.Type.OUT_OF_BOUNDS, SearchField.TO, context.getResources()).isValid(far));
        assertTrue(AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_HOUSE_NO).isValid(inside));
        // The house-number check fails when the building number is an empty string.
        assertFalse(AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_HOUSE_NO).isValid(noHouse));
        assertTrue(AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.GEOCODER_ADDRESS).isValid(inside));
        // A platform address with a street and a town but no postcode fails both the
        // geocoder-address check and the empty-address check, and the empty-address check also
        // rejects null.
        android.location.Address noPostcode = new android.location.Address(Locale.UK);
        noPostcode.setThoroughfare("Strand");
        noPostcode.setLocality("London");
        assertFalse(AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.GEOCODER_ADDRESS).isValid(noPostcode));
        assertFalse(AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_ADDRESS).isValid(noPostcode));
        assertFalse(AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_ADDRESS).isValid(null));
    }

    @Test
    public void bookingSurvivesParcelAndSavedState() {
        Booking booking = Booking.getInstance(context);
        booking.setFrom(address("Strand", "1", 51.5079, -0.1246));
        booking.setNotes("Ring twice");
        booking.setWhen(new DateTime(2030, 1, 2, 3, 4));
        booking.setPreferencesFetched(true);
        // The round trip checks that the pickup, the notes, the time to the millisecond and the
        // preferences flag survive; setDataPosition(0) rewinds the parcel so that reading starts
        // where writing began.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(booking, 0);
        parcel.setDataPosition(0);
        Booking copy = parcel.readParcelable(Booking.class.getClassLoader());
        assertEquals("1, Strand", copy.getFrom().getBuildingNameorNumber() + ", " + copy.getFrom().getStreetName());
        assertEquals("Ring twice", copy.getNotes());
        assertEquals(booking.getWhen().getMillis(), copy.getWhen().getMillis());
        assertTrue(copy.arePreferencesFetched());

        // The copy is stored in a Bundle under the persistence key, and getInstance given that
        // bundle restores the notes from it.
        Bundle saved = new Bundle();
        saved.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, copy);
        assertEquals("Ring twice", Booking.getInstance(context, null, saved).getNotes());
    }

    @Test
    public void defaultPickupAndDestinationComeBackFromTheDatabase() {
        // No default pickup exists before this test stores one.
        assertNull(AddressDAO.getDefaultFrom());
        AddressDAO.setDefaultFrom(AddressDAO.fromAddress(address("Strand", "1", 51.5079, -0.1246)));
        AddressDAO.setDefaultTo(AddressDAO.fromAddress(address("Baker Street", "221", 51.5237, -0.1585)));
        assertEquals("Strand", AddressDAO.getDefaultFrom().getStreetName());
        assertEquals("221", AddressDAO.getDefaultTo().getHouseNo());
        assertEquals(51.5237, AddressDAO.getDefaultTo().getLatitude(), 1e-9);
        // Clearing the default destination with null leaves the default pickup in place, so the
        // two defaults are stored independently.
        AddressDAO.setDefaultTo(null);
        assertNull(AddressDAO.getDefaultTo());
        assertEquals("Strand", AddressDAO.getDefaultFrom().getStreetName());
    }
}
