/*
 * Exercises the map screen's address search against the server's gazetteer. Typed text produces
 * hints; a place hint moves the map and becomes the pickup; an empty box lists saved favourites
 * and recents; an unknown name sent with the search key gives a no-results toast; and a long press
 * on the map leads to a list of nearby places. Two tests drive the search classes directly, with
 * this class itself as the feedback and list-visibility listener, and record each callback as a
 * word in the feedback list. One of them checks how hint updates from places, geocoder and recents
 * are merged and ordered; the other checks how SearchFeedbackManager counts the parts of one
 * search.
 */
package com.alrenix.taxi.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.location.Address;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrenix.taxi.R;
import com.alrenix.taxi.TestSupport;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.spice.OfflineSpiceService;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.core.spice.UncachedParallelSpiceService;
import com.alrenix.taxi.search.adapter.HintsAdapter;
import com.alrenix.taxi.search.address.spice.byname.GeocoderManager;
import com.alrenix.taxi.search.callback.IOnListVisibilityChangedListener;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.entity.SearchHintEntity.HintType;
import com.alrenix.taxi.search.nearby.fragment.NearbyPlacesDialogFragment;
import com.alrenix.taxi.search.search.feedback.SearchFeedbackManager;
import com.alrenix.taxi.search.validator.EmptyAddressValidator;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.octo.android.robospice.SpiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The map screen's address search and nearby places, against the stand-in server's gazetteer. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest implements SearchFeedbackManager.ISearchFeedback, IOnListVisibilityChangedListener {

    /**
     * Filled by the listener callbacks at the end of the class, in call order; tests compare it
     * with expected lists and clear it between cases.
     */
    private final List<String> feedback = new ArrayList<>();
    private Activity activity;

    private void start() throws Exception {
        activity = TestSupport.startApp().get();
    }

    private <T extends View> T view(int id) {
        // Unchecked cast to whatever view type the caller assigns the result to.
        return (T) activity.findViewById(id);
    }

    private ListView hints() {
        return view(R.id.hits_list_lv);
    }

    private void type(String text) throws InterruptedException {
        EditText box = view(R.id.map_search_box_et);
        // Focus comes before the text; focusing the empty box is what lists favourites and recents
        // in the test below.
        box.requestFocus();
        box.setText(text);
    }

    private List<String> shownHints() throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 seconds, for the list to show; if it never
        // does, the second loop reads nothing and an empty list is returned.
        for (int i = 0; i < 100 && hints().getVisibility() != View.VISIBLE; i++) {
            TestSupport.settle(100);
        }
        List<String> streets = new ArrayList<>();
        for (int i = 0; hints().getVisibility() == View.VISIBLE && i < hints().getAdapter().getCount(); i++) {
            streets.add(((SearchHintEntity) hints().getAdapter().getItem(i)).getStreet());
        }
        return streets;
    }

    private GoogleMap map() {
        // A one-element array lets the anonymous callback hand the map out; idling the main looper
        // runs the callback before the array is read.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) view(R.id.mapView_mv)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    private String addressShown() throws InterruptedException {
        TextView address = view(R.id.map_search_info_box_tv);
        // Waits up to about 10 seconds for the info box text to contain the word Street, then
        // returns whatever text is there.
        for (int i = 0; i < 100 && !address.getText().toString().contains("Street"); i++) {
            TestSupport.settle(100);
        }
        return address.getText().toString();
    }

    @Test
    public void typingAGazetteerStreetListsItAmongTheHints() throws Exception {
        start();
        type("Villiers");
        // The progress bar shows as soon as the text is set and is invisible again once hints are
        // listed.
        assertEquals(View.VISIBLE, view(R.id.search_progress_pb).getVisibility());
        List<String> streets = shownHints();
        assertTrue(streets.toString(), streets.contains("25 Villiers Street, London WC2N 6NE, UK"));
        assertEquals(View.INVISIBLE, view(R.id.search_progress_pb).getVisibility());
    }

    @Test
    public void tappingAPlaceHintMovesTheMapToItsBookableAddress() throws Exception {
        // A saved profile lets the book button lead to the confirmation dialog instead of the
        // profile prompt.
        TestSupport.saveProfile(null);
        start();
        type("National Gallery");
        assertTrue(shownHints().get(0).startsWith("National Gallery"));
        hints().performItemClick(null, 0, 0);
        GoogleMap map = map();
        // The camera moves asynchronously, so the loop polls for the place's latitude before the
        // longitude is checked with a tolerance.
        for (int i = 0; i < 100 && map.getCameraPosition().target.latitude != 51.5089; i++) {
            TestSupport.settle(100);
        }
        assertEquals(-0.1283, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(View.GONE, hints().getVisibility());
        TestSupport.awaitText(activity, "Trafalgar Square, London, WC2N 5DN");
        // The place name goes into the house-number box, and the booking request later carries it
        // between the street and the post code.
        assertEquals("National Gallery", ((EditText) view(R.id.map_search_house_number_et)).getText().toString());
        assertTrue(view(R.id.book_btn).isEnabled());

        view(R.id.book_btn).performClick();
        TestSupport.settle(300);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String received = TestSupport.bookingReceived(activity);
        assertTrue(received, received.contains("<from>Trafalgar SquareNational GalleryWC2N 5DNLondon"));
    }

    @Test
    public void focusingTheEmptyBoxShowsFavouritesAndRecents() throws Exception {
        // One favourite and one recent are stored before launch; the empty box must list exactly
        // these two.
        saved("Pall Mall", true);
        saved("Haymarket", false);
        start();
        type("");
        List<String> streets = shownHints();
        assertEquals(2, streets.size());
        assertTrue(streets.toString(), streets.toString().contains("Pall Mall") && streets.toString().contains("Haymarket"));
    }

    private static void saved(String street, boolean favourite) {
        // Stores an address as either favourite or recent, never both, with the same fixed details
        // apart from the street.
        AddressDAO address = new AddressDAO();
        address.setStreetName(street);
        address.setHouseNo("1");
        address.setPostCode("SW1Y 4BP");
        address.setTownOrDistrict("London");
        address.setLatitude(51.507);
        address.setLongitude(-0.132);
        address.setFavourite(favourite);
        address.setRecent(!favourite);
        address.save();
    }

    @Test
    public void anUnknownNameSearchedWithTheSearchKeyShowsTheNoResultsToast() throws Exception {
        start();
        type("Qzx");
        ((EditText) view(R.id.map_search_box_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            TestSupport.settle(100);
        }
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        assertEquals(activity.getString(R.string.no_results_found),
                ((TextView) toast.getView().findViewById(pl.fp.cmt.robosandwich.R.id.toast_tv)).getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.search_progress_pb).getVisibility());
    }

    @Test
    public void nearbyDialogListsThePlacesNearTheMarkerAndAPickSetsTheAddress() throws Exception {
        start();
        // Opens the location mode screen; the long press then places a marker whose info window
        // offers the nearby places.
        view(R.id.location_mode_item_ll).performClick();
        TestSupport.settle(1000);
        GoogleMap map = map();
        map.performLongClick(new LatLng(51.5080, -0.1250));
        TestSupport.settle(500);
        Marker marker = map.getInfoWindowMarker();
        assertEquals(activity.getString(R.string.show_nearby_places), marker.getTitle());
        map.clickInfoWindow(marker);
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(NearbyPlacesDialogFragment.TAG);
        ListView places = dialog.getDialog().findViewById(R.id.nearby_places_lv);
        // Waits until an adapter is set on the dialog's list, then reads every item through
        // toString.
        for (int i = 0; i < 100 && places.getAdapter() == null; i++) {
            TestSupport.settle(100);
        }
        ListAdapter adapter = places.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).toString());
        }
        // Expects a fixed first entry, one listed place and one place left out; picking the listed
        // place changes the address box and centres the camera near its latitude.
        assertEquals("Charing Cross Station", names.get(0));
        assertTrue(names.toString(), names.contains("Embankment Station"));
        assertFalse(names.toString(), names.contains("British Museum"));
        places.performItemClick(null, names.indexOf("Embankment Station"), 0);
        assertTrue(addressShown(), addressShown().contains("Villiers Street"));
        assertEquals(51.5074, map.getCameraPosition().target.latitude, 1e-4);
    }

    private static SearchHintEntity hint(String street, HintType type, double lat, double lng) {
        // Builds a hint with an empty Address object and the given position; the type marks which
        // source it claims to come from.
        return new SearchHintEntity(street, "London", "", new Address(null), null, new LatLng(lat, lng), type);
    }

    private static SearchHintEntity.HintsList list(SearchHintEntity... hints) {
        return new SearchHintEntity.HintsList(Arrays.asList(hints));
    }

    @Test
    public void mergeDropsDuplicatePlacesAndGeocoderHintsSortsThemByDistanceAndPutsRecentsFirst() throws Exception {
        // Without the full app the SpiceManagers need a started host activity, and both are
        // stopped at the end.
        TestSupport.host();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpiceManager online = new SpiceManager(UncachedParallelSpiceService.class);
        SpiceManager offline = new SpiceManager(OfflineSpiceService.class);
        online.start(host);
        offline.start(host);
        HintsAdapter adapter = new HintsAdapter(host, this);
        GeocoderManager manager = new GeocoderManager(online, offline, host, adapter, this, null, new EmptyAddressValidator());
        // A search that finds nothing runs first and the loop waits for its finished callback; the
        // hint updates below then merge into that search, with this call's point as the centre
        // distances are measured from.
        manager.requestSearch("Qzx", new LatLng(51.5074, -0.1278), true);
        for (int i = 0; i < 100 && !feedback.contains("finished"); i++) {
            TestSupport.settle(100);
        }
        // Places bring one far hint, one with no position and one near; the geocoder repeats the
        // near street and adds another; recents add one far away.
        manager.handleHintUpdate(list(hint("Far Road", HintType.PLACES, 51.52, -0.13),
                new SearchHintEntity("Park Lane", "London", "", new Address(null), null, null, HintType.PLACES),
                hint("Strand", HintType.PLACES, 51.508, -0.1255)), HintType.PLACES);
        manager.handleHintUpdate(list(hint("Strand", HintType.GEOCODER, 51.508, -0.1255),
                hint("Whitehall", HintType.GEOCODER, 51.503, -0.127)), HintType.GEOCODER);
        manager.handleHintUpdate(list(hint("Home Lane", HintType.RECENT, 51.6, -0.2)), HintType.RECENT);
        // Worked order: the recent comes first despite its distance, the geocoder's copy of the
        // street already in places is dropped, the located hints follow by distance, and the one
        // with no position ends the list.
        List<String> streets = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            streets.add(adapter.getItem(i).getStreet() + " " + adapter.getItem(i).getType());
        }
        // A hint not yet located goes after the located ones, which keep their order by distance.
        assertEquals(Arrays.asList("Home Lane RECENT", "Strand PLACES", "Whitehall GEOCODER", "Far Road PLACES", "Park Lane PLACES"), streets);
        online.shouldStop();
        offline.shouldStop();
    }

    @Test
    public void feedbackCountsThePartsOfOneSearch() {
        // The test is the listener, so each callback shows up as a word in feedback.
        SearchFeedbackManager manager = new SearchFeedbackManager(this);
        // Recents and places: began once, finished after both, no toast unasked.
        manager.startNewSearch(2);
        // The search ends only after as many partialSearchFinished calls as it has parts: two here
        // after addNewSearch, one in the last block where it is not called and no began is
        // reported.
        manager.addNewSearch();
        manager.partialSearchFinished(0);
        assertEquals(Arrays.asList("began"), feedback);
        manager.partialSearchFinished();
        assertEquals(Arrays.asList("began", "finished"), feedback);

        // Asked for the toast: none when a part found something, and the request ends with that search.
        feedback.clear();
        manager.showToastOnEmptyResult();
        manager.startNewSearch(2);
        manager.addNewSearch();
        manager.partialSearchFinished(0);
        // A part with 3 results means no toast for this search, and the request ends with it, so
        // the next search with every part empty shows no toast either.
        manager.partialSearchFinished(3);
        manager.startNewSearch(2);
        manager.addNewSearch();
        manager.partialSearchFinished(0);
        manager.partialSearchFinished(0);
        assertEquals(Arrays.asList("began", "finished", "began", "finished"), feedback);

        // Every part empty, one failed: the toast.
        feedback.clear();
        manager.showToastOnEmptyResult();
        manager.startNewSearch(2);
        manager.addNewSearch();
        // The call without a count is the failed part; with the other part empty and the toast
        // asked for, the words come as began, finished, toast.
        manager.partialSearchFinished();
        manager.partialSearchFinished(0);
        assertEquals(Arrays.asList("began", "finished", "toast"), feedback);

        // Without a search centre only the recents part runs, and the search still ends.
        feedback.clear();
        manager.showToastOnEmptyResult();
        manager.startNewSearch(2);
        manager.partialSearchFinished(0);
        assertEquals(Arrays.asList("finished", "toast"), feedback);
    }

    @Override
    public void searchBegan() {
        feedback.add("began");
    }

    @Override
    public void searchFinished() {
        feedback.add("finished");
    }

    @Override
    public void showToast() {
        feedback.add("toast");
    }

    @Override
    public void setListVisibility(int visibility) {
    }
}
