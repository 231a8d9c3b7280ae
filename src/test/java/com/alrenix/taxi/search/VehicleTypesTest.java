/*
 * Tests that start the app and check the vehicle-type bar, the vehicle markers on the map and the
 * quotes on the detailed booking screen. Helpers turn the screen into plain data: visible texts of
 * a view, markers as "TITLE lat,lng" strings, and bar items found by the text in their name view.
 * The activity field is set at the start of each test and read by every helper, and
 * TestSupport.settle gives posted work and requests time to finish before the next read.
 */
package com.alrenix.taxi.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.TestSupport;
import com.alrenix.taxi.ws.rest.RestBackend;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import launcher.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vehicle types with their ETAs, markers and quotes from the app's start, against the stand-in REST backend. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTypesTest {

    private Activity activity;

    private List<String> texts(int id) {
        // The bar's texts alternate between a type name and its ETA, so index 2n is a name and
        // 2n+1 that type's ETA.
        return AppLauncher.visibleTexts(activity.findViewById(id));
    }

    private GoogleMap googleMap() throws Exception {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView_mv)).getMapAsync(googleMap -> map[0] = googleMap);
        // Waits through settle rather than idling the looper; map[0] stays null if the callback
        // has not run by then.
        TestSupport.settle(100);
        return map[0];
    }

    /** Type and position of each vehicle marker on the map screen. */
    private List<String> markers() throws Exception {
        // Strings make list equality check both the title and the exact coordinates of each
        // marker.
        List<String> markers = new ArrayList<String>();
        for (Marker marker : googleMap().getMarkers()) {
            markers.add(marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return markers;
    }

    /** The vehicle type item with this name in the bar. */
    private View item(int bar, String name) {
        // Searches only the children the bar holds at that moment; with no match it returns null,
        // and the caller's performClick then throws.
        ViewGroup items = (ViewGroup) activity.findViewById(bar);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (name.equals(((TextView) items.getChildAt(i).findViewById(R.id.name_tv)).getText().toString())) {
                return items.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the vehicle type item with this name in the map's bar. */
    private void choose(String name) throws Exception {
        item(R.id.vehicle_type_recyclerview, name).performClick();
        TestSupport.settle(1500);
    }

    @Test
    public void mapBarShowsEachTypeWithItsEtaAndTheMarkersOfTheSelectedTypeNearThePickupAndFollowsTheMap() throws Exception {
        activity = TestSupport.startApp().get();
        List<String> bar = texts(R.id.vehicle_type_selection_view);
        // Names sit at even indexes: All at 0, Saloon at 2 and so on up to Mini Bus at 12.
        assertEquals(bar.toString(), Arrays.asList("All", "Saloon", "Estate", "Executive", "MPV", "Black Cab", "Mini Bus"),
                Arrays.asList(bar.get(0), bar.get(2), bar.get(4), bar.get(6), bar.get(8), bar.get(10), bar.get(12)));
        // Index 3 is the Saloon's ETA, 5 the Estate's, 9 the MPV's and 13 the Mini Bus's.
        assertEquals("a saloon waits next to the pickup", "1 min", bar.get(3));
        assertTrue(bar.toString(), bar.get(5).matches("\\d+ mins") && bar.get(9).matches("\\d+ mins"));
        assertEquals("the only minibus is offline", "Call Office", bar.get(13));

        List<String> markers = markers();
        // Eleven markers must show; the second check keeps one saloon position and rules out
        // another.
        assertEquals(markers.toString(), 11, markers.size());
        assertTrue("free and clearing ones only", markers.contains("SALOON 51.5121,-0.1315") && !markers.contains("SALOON 51.5059,-0.1362"));

        // Moving the map changes the Saloon's ETA to 9 mins, and going back to my location
        // restores 1 min.
        googleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.5238, -0.1586), 16));
        TestSupport.awaitText(activity, "Baker Street, London, NW1 6XE");
        TestSupport.settle(500);
        assertEquals("the bar follows the new centre at once", "9 mins", texts(R.id.vehicle_type_selection_view).get(3));
        activity.findViewById(R.id.my_location_button_ib).performClick();
        TestSupport.awaitText(activity, "Whitehall, London, SW1A 2DD");
        TestSupport.settle(500);
        assertEquals("1 min", texts(R.id.vehicle_type_selection_view).get(3));
    }

    @Test
    public void choosingAnotherTypeRedrawsTheMarkers() throws Exception {
        activity = TestSupport.startApp().get();
        View estate = item(R.id.vehicle_type_recyclerview, "Estate");
        // The second tap comes before the rebuilt bar is laid out, and afterwards exactly the two
        // estate markers show, in this order.
        estate.performClick();
        // Again before the rebuilt bar is laid out: the tap has no position then.
        estate.performClick();
        TestSupport.settle(1500);
        assertEquals("the free and the clearing estate", Arrays.asList("ESTATE 51.5029,-0.1307", "ESTATE 51.5136,-0.1226"), markers());
    }

    @Test
    public void aRefusedTokenFailsOneRequestAndTheNextAuthenticatesAgain() throws Exception {
        activity = TestSupport.startApp().get();
        RestBackend backend = RestBackend.getInstance(activity);
        // An unaccepted token makes the next request fail, which shows the no-results toast.
        backend.setAuthToken("expired");
        choose("Estate");
        assertEquals(activity.getString(R.string.no_results_found),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(pl.fp.cmt.robosandwich.R.id.toast_tv)).getText().toString());

        // The next choice works again and the backend now holds a different token.
        choose("Executive");
        assertEquals(Arrays.asList("EXECUTIVE 51.5104,-0.1383"), markers());
        assertNotEquals("expired", backend.getAuthToken());
    }

    /** Picks the field's address by searching the map screen for the text and saving the first hint. */
    private void search(int field, String text) throws Exception {
        // Picks the first option of the field's dialog, then types into the focused search box and
        // taps the first hint.
        activity.findViewById(field).performClick();
        TestSupport.settle(200);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.settle(1000);
        EditText box = (EditText) activity.findViewById(R.id.map_search_box_et);
        box.requestFocus();
        box.setText(text);
        TestSupport.settle(1500);
        shadowOf((ListView) activity.findViewById(R.id.hits_list_lv)).performItemClick(0);
        TestSupport.settle(1500);
        // The button must be enabled before it saves the picked address into the field.
        assertTrue(activity.findViewById(R.id.book_btn).isEnabled());
        activity.findViewById(R.id.book_btn).performClick();
        TestSupport.settle(1500);
    }

    /**
     * Reads each text that starts with a pound sign as pence by dropping the sign and the dot, for
     * example "£12.05" gives 1205; this assumes two decimals.
     */
    private List<Integer> quotesInPence() {
        List<Integer> quotes = new ArrayList<Integer>();
        for (String text : texts(R.id.vehicle_pref_bdv)) {
            if (text.startsWith("\u00a3")) {
                quotes.add(Integer.valueOf(text.substring(1).replace(".", "")));
            }
        }
        return quotes;
    }

    @Test
    public void detailedBookingShowsAQuotePerTypeThatGrowsWithAFartherDestination() throws Exception {
        TestSupport.saveProfile(null);
        activity = TestSupport.startApp().get();
        activity.findViewById(R.id.detailed_item_ll).performClick();
        TestSupport.settle(800);
        search(R.id.from_bdv, "Whitehall");
        search(R.id.to_bdv, "Strand");
        activity.findViewById(R.id.details_bs).performClick();
        TestSupport.settle(800);
        List<Integer> near = quotesInPence();
        // Seven quotes, one per type in the bar, and the disclaimer shows with them.
        assertEquals(texts(R.id.vehicle_pref_bdv).toString(), 7, near.size());
        assertTrue(activity.findViewById(R.id.quote_disclaimer).isShown());

        search(R.id.to_bdv, "Baker Street");
        List<Integer> far = quotesInPence();
        assertEquals(7, far.size());
        // Quotes are compared index by index, so each type's quote is checked against its own
        // earlier quote.
        for (int i = 0; i < 7; i++) {
            assertTrue(near + " " + far, far.get(i) > near.get(i));
        }

        // A type tapped twice before the rebuilt list is laid out books from the first tap alone.
        View saloon = item(R.id.vehicle_type_rv, "Saloon");
        saloon.performClick();
        // Only the first of the two taps may book, which here ends at the missing-payment error.
        saloon.performClick();
        TestSupport.awaitText(activity, activity.getString(R.string.error_payment_missing));
    }
}
