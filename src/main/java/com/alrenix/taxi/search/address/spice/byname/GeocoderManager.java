/*
 * Runs address searches by name and merges their results into one hint list for the adapter. A
 * search clears the per-source lists, cancels the Places requests still tracked, and queries saved
 * recents and favourites through the offline spice manager. When a search centre is given, it also
 * queries Google Places through the online one. Each listener callback passes its list to
 * handleHintUpdate, which stores it by source and rebuilds the merged list. A chosen hint can then
 * be filled in with a coordinate and address details, fetched on the calling thread.
 */
package com.alrenix.taxi.search.address.spice.byname;

import android.content.Context;
import android.location.Address;
import android.util.Log;

import com.alrenix.taxi.search.adapter.HintsAdapter;
import com.alrenix.taxi.search.address.PlaceDetailsAPIService;
import com.alrenix.taxi.search.address.PlacesAPICommon;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.spice.byname.places.GooglePlacesResponseListener;
import com.alrenix.taxi.search.address.spice.byname.places.GooglePlacesSpiceRequest;
import com.alrenix.taxi.search.address.spice.recents.RecentAndFavouritesSpiceRequest;
import com.alrenix.taxi.search.address.spice.recents.RecentsResponseListener;
import com.alrenix.taxi.search.address.spice.recents.UnfilteredRecentsAndFavouritesSpiceRequest;
import com.alrenix.taxi.search.address.util.LocationDistanceComparator;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.search.feedback.SearchFeedbackManager;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GeocoderManager implements IOnHintsUpdateListener {

    /**
     * The online manager runs Places requests, and the offline one runs recents and favourites
     * requests.
     */
    private final SpiceManager spiceManager, offlineSpiceManager;
    private final RequestManager requestManager;
    private final Context context;
    private final HintsAdapter adapter;
    private final IOnAddressUpdateListener onAddressUpdateListener;
    private final SearchFeedbackManager searchFeedbackManager;
    /**
     * The first three lists hold the latest result from each source, and list is the merged view.
     * The same list object is cleared and refilled every time, so the adapter always receives that
     * one instance.
     */
    private SearchHintEntity.HintsList geocoderList, placesList, list, recentList;
    private LatLng searchCenter;
    private Validator validator;
    private PlacesClient placesClient;
    /**
     * A single session token is made in the constructor and reused for every fetchPlace call this
     * manager makes.
     */
    private AutocompleteSessionToken sessionToken;



    public GeocoderManager(final SpiceManager spiceManager, final SpiceManager offlineSpiceManager,
                           final Context context, final HintsAdapter adapter,
                           final SearchFeedbackManager.ISearchFeedback searchFeedback,
                           final IOnAddressUpdateListener onAddressUpdateListener,
                           final Validator validator) {
        this.spiceManager = spiceManager;
        this.offlineSpiceManager = offlineSpiceManager;
        this.context = context;
        this.adapter = adapter;
        this.validator = validator;
        this.onAddressUpdateListener = onAddressUpdateListener;
        this.list = new SearchHintEntity.HintsList(new ArrayList<SearchHintEntity>());
        this.searchFeedbackManager = new SearchFeedbackManager(searchFeedback);
        requestManager = new RequestManager();

        // The Places SDK requires initialize to be called before createClient.
        Places.initialize(context, PlacesAPICommon.getPlacesApiKey(context));
        placesClient = Places.createClient(context);
        sessionToken = AutocompleteSessionToken.newInstance();

    }

    public void requestSearch(final String address, final LatLng searchCenter, boolean validateGPlacesDistance) {
        clearLists();
        searchFeedbackManager.startNewSearch(2);
        this.searchCenter = searchCenter;
        // Only the Places request is registered with requestManager, so a recents request still
        // running from an earlier search is not cancelled here.
        requestManager.cancelAllRequests();
        offlineSpiceManager.execute(new RecentAndFavouritesSpiceRequest(context, address), new RecentsResponseListener(this));
        // Without a search centre, only recents and favourites are searched.
        if (searchCenter != null) {
            GooglePlacesSpiceRequest placesRequest = new GooglePlacesSpiceRequest(context, address, searchCenter, validateGPlacesDistance, validator);
            requestManager.addRequest(placesRequest);
            spiceManager.execute(placesRequest, new GooglePlacesResponseListener(this, onAddressUpdateListener));
            searchFeedbackManager.addNewSearch();
        }
    }

    public void requestSearch(final String address, final LatLng searchCenter, boolean validateGPlacesDistance, boolean showToast) {
        if (showToast) {
            // The toast option is set before the search starts, so it is in force when that
            // search's results arrive.
            searchFeedbackManager.showToastOnEmptyResult();
        }
        requestSearch(address, searchCenter, validateGPlacesDistance);
    }

    /**
     * The lists are emptied but stay non-null, so stale entries from an earlier search drop out of
     * the next merge. They are also the same list objects that earlier callbacks handed in.
     */
    private void clearLists() {
        if (geocoderList != null) {
            geocoderList.clear();
        }
        if (placesList != null) {
            placesList.clear();
        }
        if (recentList != null) {
            recentList.clear();
        }
    }

    /**
     * Loads every saved recent and favourite without filtering by text. Clearing the lists first
     * means no Places or geocoder hints are merged with them.
     */
    public void requestRecentAndFavourite() {
        clearLists();
        offlineSpiceManager.execute(new UnfilteredRecentsAndFavouritesSpiceRequest(context), new RecentsResponseListener(this));
    }


    @Override
    public void handleHintUpdate(final SearchHintEntity.HintsList hint, final SearchHintEntity.HintType hintType) {
        searchFeedbackManager.partialSearchFinished(hint.size());
        switch (hintType) {
            case GEOCODER:
                geocoderList = hint;
                break;
            case PLACES:
                placesList = hint;
                break;
            case FAVOURITE:
            // Favourites and recents share one slot, so whichever arrives last replaces the other.
            case RECENT:
                recentList = hint;
                break;
        }
        list.clear();
        if (placesList != null) {
            list.addAll(placesList);
        }
        if (geocoderList != null) {
            list.addAll(geocoderList);
        }
        final Set<SearchHintEntity> uniqueHints = new HashSet<>(list);
        list.clear();
        list.addAll(uniqueHints);
        if (searchCenter != null) {
            Collections.sort(list, new LocationDistanceComparator(searchCenter));
        }
        if (recentList != null) {
            list.addAll(0, recentList);
        }
        adapter.setHintsList(list);
    }

    @Override
    public void hintRetrievalFailed() {
        // A failed source still counts as a finished part of the search, but reports no result
        // size.
        searchFeedbackManager.partialSearchFinished();
    }

    /**
     * Blocks the calling thread for up to 60 seconds, and Tasks.await rejects calls from the main
     * thread. The hint's location becomes null when the fetch fails. The hint's address, which
     * holds only the prediction's text, takes the place's name, street, town and postcode.
     */
    public void requestPlaceDetailsByID(final SearchHintEntity hint) {
        hint.setLocation(getGooglePlaceDetails(hint.getPlaceId()));
        // A second lookup by the same place ID supplies the text fields. The coordinate comes only
        // from the fetch above.
        Address details = PlaceDetailsAPIService.getInstance().searchPlaces(hint.getPlaceId());
        hint.getAddress().setFeatureName(details.getFeatureName());
        hint.getAddress().setThoroughfare(details.getThoroughfare());
        hint.getAddress().setLocality(details.getLocality());
        hint.getAddress().setPostalCode(details.getPostalCode());
    }

    /**
     * Asks Places for the latitude and longitude alone, then waits for the answer on the current
     * thread. It returns null when there is no client, the fetch fails or times out, or the place
     * has no coordinate.
     */
    private LatLng getGooglePlaceDetails(String placeId) {

        LatLng latLong = null;

        if (placesClient != null) {

            // Specify the fields to return.
            List<Place.Field> placeFields = Arrays.asList(Place.Field.LAT_LNG);
            FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields)
                    .setSessionToken(sessionToken)
                    .build();
            Task<FetchPlaceResponse> task = placesClient.fetchPlace(request);
            try {
                Log.d("GeocodeManager", "Waiting on fetchPlace request");
                // After a timeout or interrupt the exception is only handed to handleError. The
                // task is then not complete, so isSuccessful below is false and null is returned.
                Tasks.await(task, 60, TimeUnit.SECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                PlacesAPICommon.handleError(e);
            }
            if (task.isSuccessful()) {
                Log.d("GeocodeManager", "fetchPlace request complete");
                FetchPlaceResponse response = task.getResult();
                try {
                    Place place;

                    if ((place = response.getPlace()) != null) {
                        latLong = place.getLatLng();
                    }
                } catch (NullPointerException e) {
                    PlacesAPICommon.handleError(e);
                }
            } else {
                Log.e("GeocodeManager", "fetchPlace request was unsuccessful.");
            }
        }
        return latLong;
    }

}
