/*
 * Shows a dialog listing the places near the coordinates in its arguments, then turns a tapped
 * place into an Address for a listener fragment. The arguments must come from getStartArguments,
 * which also sets the shared validator and stores the listener by fragment reference. The nearby
 * search runs in an AsyncTask started from onCreateView, which fills the list when it ends. A tap
 * dismisses the dialog and starts a second task for the place details, whose outcome reaches the
 * listener as a success, a failure message or an out-of-bounds message.
 */
package com.alrenix.taxi.search.nearby.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.nearby.net.contract.IListenForPlaceDetails;
import com.alrenix.taxi.search.nearby.net.model.NearbySearchResult;
import com.alrenix.taxi.search.nearby.net.model.PlacesResult;
import com.alrenix.taxi.search.nearby.net.model.converter.DetailConverter;
import com.alrenix.taxi.search.nearby.net.retrofit.NearbyPlacesService;
import com.alrenix.taxi.search.validator.OutOfBoundsForFieldValidator;
import com.google.android.gms.maps.model.LatLng;

/**
 * Lists the places near a point. A picked place is looked up, checked against the field's bounds
 * and handed to the listener.
 */
public class NearbyPlacesDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = NearbyPlacesDialogFragment.class.getSimpleName();

    private static final String LATITUDE_KEY = "latitude";
    private static final String LONGITUDE_KEY = "longitude";
    private static final String LISTENER_KEY = "listener";

    /**
     * A validator does not fit in a Bundle, so the one of the last started dialog is kept here.
     */
    private static OutOfBoundsForFieldValidator validator;

    /**
     * The listener must be a fragment of the given manager, which finds it again by reference.
     */
    public static Bundle getStartArguments(final LatLng latLng, final IListenForPlaceDetails listener,
                                           final OutOfBoundsForFieldValidator validator,
                                           final FragmentManager fragmentManager) {
        // Replaces the validator of any dialog started earlier; every instance reads this one
        // field.
        NearbyPlacesDialogFragment.validator = validator;
        Bundle bundle = new Bundle();
        bundle.putDouble(LATITUDE_KEY, latLng.latitude);
        bundle.putDouble(LONGITUDE_KEY, latLng.longitude);
        // The cast throws ClassCastException when the listener is not a Fragment.
        fragmentManager.putFragment(bundle, LISTENER_KEY, (Fragment) listener);
        return bundle;
    }

    /**
     * The layout carries its own title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_nearby_places, container, false);
        ((ListView) view.findViewById(R.id.nearby_places_lv)).setOnItemClickListener(this);
        // The coordinates come from the arguments, so each onCreateView, including one after
        // recreation, runs the search again.
        final double latitude = getArguments().getDouble(LATITUDE_KEY);
        final double longitude = getArguments().getDouble(LONGITUDE_KEY);
        new AsyncTask<Void, Void, NearbySearchResult>() {
            @Override
            protected NearbySearchResult doInBackground(Void... params) {
                // Any runtime failure of the request becomes null and is shown as an empty list.
                try {
                    return NearbyPlacesService.getNearbyPlaces(latitude, longitude);
                } catch (RuntimeException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(NearbySearchResult result) {
                // A null result and a result with no array both show the empty text rather than an
                // error.
                showPlaces(result == null || result.getResults() == null ? new PlacesResult[0] : result.getResults());
            }
        }.execute();
        return view;
    }

    private void showPlaces(final PlacesResult[] places) {
        // The view may already be gone when the task finishes, and then nothing is updated.
        final View view = getView();
        if (view != null) {
            ((ListView) view.findViewById(R.id.nearby_places_lv)).setAdapter(
                    new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, places));
            view.findViewById(R.id.nearby_places_pb).setVisibility(View.GONE);
            // The progress bar hides in every case; the empty text shows only for zero places.
            view.findViewById(R.id.nearby_places_empty_tv).setVisibility(places.length == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The dialog closes at once; the listener hears of the place when its details arrive.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        // The listener and both messages are read before dismiss, so the task needs nothing from
        // the fragment afterwards.
        final String placeId = ((PlacesResult) parent.getItemAtPosition(position)).getPlaceId();
        final IListenForPlaceDetails listener = (IListenForPlaceDetails) getFragmentManager().getFragment(getArguments(), LISTENER_KEY);
        final String failedMessage = getString(R.string.nearby_place_details_failed);
        final String outOfBoundsMessage = getString(R.string.nearby_place_out_of_bounds);
        dismiss();
        new AsyncTask<Void, Void, Address>() {
            @Override
            protected Address doInBackground(Void... params) {
                // A missing result or part makes the converter throw, which counts as a failure.
                try {
                    return DetailConverter.convertDetailResultToAddress(NearbyPlacesService.getPlaceDetails(placeId).getResult());
                } catch (RuntimeException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Address address) {
                // A failed lookup is reported first, so the validator only ever sees a converted
                // address.
                if (address == null) {
                    listener.placeDetailsFailed(failedMessage);
                } else if (!validator.isValid(address)) {
                    listener.placeDetailsFailed(outOfBoundsMessage);
                } else {
                    listener.placeDetailsSucceeded(address);
                }
            }
        }.execute();
    }
}
