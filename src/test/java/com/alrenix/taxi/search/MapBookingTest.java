/*
 * Tests that start the whole app, drive its map screen and check the address text, the
 * house-number field and the book button as the map moves, markers are placed or addresses are
 * handed straight to the map fragment. Every test calls start() first, which sets the shared
 * activity field and waits until the first address has loaded. The view helpers look up the
 * fragment by its tag and then search its root view, so they work only while that fragment is
 * attached. Clicks idle the main looper so that work posted by a click has run before the next
 * assertion.
 */
package com.alrenix.taxi.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.TestSupport;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.search.action.ActionType;
import com.alrenix.taxi.search.fragment.SearchMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Map booking from the app's start: the address under the viewfinder or marker, and the book button. */
@RunWith(RobolectricTestRunner.class)
public class MapBookingTest {

    /**
     * Used both as camera targets and as marker positions; the marker check compares LatLng with
     * equals, so a marker counts only if its coordinates match these doubles exactly.
     */
    private static final LatLng STRAND = new LatLng(51.508, -0.1255), LEICESTER_SQUARE = new LatLng(51.5103, -0.1301);

    /**
     * Null until start() runs; every helper reads it.
     */
    private MainActivity activity;

    /**
     * Waiting for the first address means the initial lookup has finished, so tests can read the
     * house number or book at once.
     */
    private void start() throws Exception {
        activity = TestSupport.startApp().get();
        TestSupport.awaitText(activity, "Whitehall, London, SW1A 2DD");
    }

    private SearchMapFragment map() {
        // Returns null when no fragment carries the tag, and the view helpers would then fail with
        // a NullPointerException.
        return (SearchMapFragment) activity.getFragmentManager().findFragmentByTag(SearchMapFragment.SEARCH_MAP_TAG);
    }

    /**
     * Unchecked cast: the type the caller assigns to decides T, and a view of another class fails
     * with ClassCastException at that assignment.
     */
    private <T extends View> T view(int id) {
        return (T) map().getView().findViewById(id);
    }

    private String houseNumber() {
        return ((EditText) view(R.id.map_search_house_number_et)).getText().toString();
    }


    private void click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The one-element array lets the lambda store its result, since a lambda may only capture
     * effectively final locals; if the callback has not run by the time the looper is idle, this
     * returns null.
     */
    private GoogleMap googleMap() {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) view(R.id.mapView_mv)).getMapAsync(googleMap -> map[0] = googleMap);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    /**
     * House number "1" and locality London are fixed; an empty postcode gives an address without
     * one, which the book-button test relies on.
     */
    private static Address address(String street, String postcode, double lat, double lng) {
        Address address = new Address(Locale.UK);
        address.setThoroughfare(street);
        address.setSubThoroughfare("1");
        address.setLocality("London");
        address.setPostalCode(postcode);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    @Test
    public void mapBookingLooksUpTheCentreAndBooksIt() throws Exception {
        TestSupport.saveProfile(null);
        start();
        // The first address found at start carries house number 5.
        assertEquals("5", houseNumber());

        // Moving elsewhere before going to the Strand shows the text and the house number change
        // on each stop, for example from 5 to 12.
        googleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.5452, -0.0553), 16));
        TestSupport.awaitText(activity, "Bront\u00eb Close, London, E8 1BQ");
        googleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(STRAND, 16));
        TestSupport.awaitText(activity, "Strand, London, WC2N 5HR");
        assertEquals("12", houseNumber());

        click(R.id.book_btn);
        // Booking first asks for confirmation in a dialog; pressing its positive button sends the
        // booking.
        AlertDialog confirmation = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.awaitText(activity, activity.getString(R.string.book_confirmation));
        // The screen must contain the confirmation text followed directly by one or more digits.
        assertTrue(TestSupport.screen(activity), TestSupport.screen(activity).matches(".*" + activity.getString(R.string.book_confirmation) + "\\d+.*"));
    }

    @Test
    public void inMarkerModeALongPressPlacesTheMarkerAndShowMoreTakesItsAddress() throws Exception {
        start();
        // Switches the screen to marker mode and lets the switch finish before touching the map.
        activity.findViewById(R.id.location_mode_item_ll).performClick();
        TestSupport.settle(1000);
        View touched = map().getView();
        // The long press sits between a down touch and an up touch at the same point on the
        // fragment's view.
        touched.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 150, 0));
        googleMap().performLongClick(LEICESTER_SQUARE);
        touched.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 150, 0));
        TestSupport.awaitText(activity, "Leicester Square, London, WC2H 7LU");
        assertEquals("48", houseNumber());
        // The OR-assignment keeps the flag true once any marker sits exactly on the pressed point.
        boolean placed = false;
        for (Marker marker : googleMap().getMarkers()) {
            placed |= marker.getPosition().equals(LEICESTER_SQUARE);
        }
        assertTrue(placed);

        // Show more opens the booking form, which must display the marker's street.
        click(R.id.show_more_ib);
        TestSupport.settle(500);
        assertTrue(activity.getFragmentManager().findFragmentByTag(BookingFragment.BOOKING_TAG).isVisible());
        TestSupport.awaitText(activity, "Leicester Square");
    }

    @Test
    public void bookButtonAsksForTheHouseNumberOrSavesIntoTheAskedField() throws Exception {
        start();
        // Kept so the check below proves that booking with an empty house number opens no new
        // dialog.
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) view(R.id.map_search_house_number_et)).setText("");
        click(R.id.book_btn);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals(activity.getString(R.string.please_fill_house_no), toast.getText().toString());
        assertSame("nothing booked", shown, ShadowAlertDialog.getLatestDialog());

        // Opens the map screen as the picker for the To field, passing the current booking, the
        // field and its action type under their keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, Booking.getInstance(activity));
        bundle.putString(SearchField.FIELD_KEY, SearchField.TO.toString());
        bundle.putString(ActionType.ACTION_TYPE_KEY, ActionType.getActionTypeBasedOnSearchField(SearchField.TO).toString());
        activity.openFragmentWithBundle(new SearchMapFragment(), bundle, SearchMapFragment.SEARCH_MAP_TAG);
        TestSupport.settle(300);
        TestSupport.awaitText(activity, activity.getString(R.string.save));
        TestSupport.awaitText(activity, "Whitehall, London, SW1A 2DD");
        // In this mode the screen labels which field it fills and shows that label.
        assertEquals("To", ((TextView) view(R.id.field_tv)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.field_tv).getVisibility());

        ((EditText) view(R.id.map_search_house_number_et)).setText("7");
        // Here the button saves rather than books: the booking form comes back with a booking
        // whose To address has the typed number and the found street, while From stays null.
        click(R.id.book_btn);
        TestSupport.settle(500);
        BookingFragment form = (BookingFragment) activity.getFragmentManager().findFragmentByTag(BookingFragment.BOOKING_TAG);
        Booking booking = form.getArguments().getParcelable(Booking.BOOKING_PERSISTENCE_KEY);
        assertEquals("7", booking.getTo().getBuildingNameorNumber());
        assertEquals("Whitehall", booking.getTo().getStreetName());
        assertNull(booking.getFrom());
    }

    @Test
    public void bookButtonNeedsACompleteAddressAndNoCrouton() throws Exception {
        start();
        View book = view(R.id.book_btn);
        // After start the address is complete, so the button starts enabled.
        assertTrue(book.isEnabled());

        map().handleAddressUpdate(address("Strand", "", STRAND.latitude, STRAND.longitude));
        assertFalse("no postcode", book.isEnabled());

        // A problem message together with uiChangeHandler(true) leaves the button disabled.
        map().setProblemMessage("out of area");
        map().uiChangeHandler(true);
        assertFalse("no address", book.isEnabled());

        // After a failed booking, even a complete address keeps the button disabled.
        map().onBookingFailed("refused");
        map().handleAddressUpdate(address("Strand", "WC2N 5HR", STRAND.latitude, STRAND.longitude));
        assertFalse("a crouton shows", book.isEnabled());

        // A place chosen through place details enables the button even though this address has no
        // postcode.
        map().placeDetailsSucceeded(address("Strand", "", STRAND.latitude, STRAND.longitude));
        assertTrue("a picked place skips the check", book.isEnabled());
    }

    @Test
    public void viewfinderLooksUpOnlyWhereTheMapStopsAndNotAfterAMoveWithoutLookup() throws Exception {
        start();
        // Records the info box's text after each change, so the test can count how many addresses
        // were shown.
        final List<String> shown = new ArrayList<>();
        ((TextView) view(R.id.map_search_info_box_tv)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        GoogleMap map = googleMap();
        // Three moves with short pauses between them; the list must stay empty while the map has
        // not come to rest.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.5238, -0.1586), 16));
        TestSupport.settle(300);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LEICESTER_SQUARE, 16));
        TestSupport.settle(300);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(STRAND, 16));
        TestSupport.settle(500);
        assertTrue("nothing before the map rests", shown.isEmpty());
        TestSupport.awaitText(activity, "Strand, London, WC2N 5HR");

        // My location adds Whitehall, so the list holds exactly the Strand and Whitehall.
        click(R.id.my_location_button_ib);
        TestSupport.awaitText(activity, "Whitehall, London, SW1A 2DD");
        assertEquals(2, shown.size());

        Address place = address("Trafalgar Square", "WC2N 5DN", 51.508, -0.128);
        // The place is shown as picked; the 1.5 second wait gives any further lookup time to
        // appear, yet only one more text may be added.
        map().placeDetailsSucceeded(place);
        TestSupport.settle(1500);
        assertEquals(3, shown.size());
        assertTrue(TestSupport.screen(activity), TestSupport.screen(activity).contains("Trafalgar Square"));
    }
}
