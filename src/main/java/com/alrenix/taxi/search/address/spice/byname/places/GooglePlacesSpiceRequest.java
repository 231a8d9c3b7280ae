/*
 * Builds address hints for a typed location name by merging Google Places results with geocoder
 * results in a single RoboSpice request. loadDataFromNetwork asks PlacesAPIService for places only
 * when the name differs from the last one searched, and turns each returned Address into a PLACES
 * hint through AddressToHintConverter. It then runs a GeocoderHintsSpiceRequest on the same thread
 * and appends its hints after the place hints. The hint list and the last searched text are
 * instance state kept between calls.
 */
package com.alrenix.taxi.search.address.spice.byname.places;

import android.content.Context;
import android.location.Address;

import com.alrenix.taxi.search.address.PlacesAPIService;
import com.alrenix.taxi.search.address.spice.byname.geocoder.GeocoderHintsSpiceRequest;
import com.alrenix.taxi.search.address.util.AddressToHintConverter;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;
import java.util.List;

public class GooglePlacesSpiceRequest extends SpiceRequest<SearchHintEntity.HintsList> {

    private final String locationName;
    private final Context context;
    private final LatLng searchCenter;
    private final boolean validateDistance;
    private final Validator validator;
    private ArrayList<SearchHintEntity> entityList;
    /**
     * Holds the name last sent to the Places API, so the places lookup runs again only when the
     * name changes.
     */
    private String searchText = "";

    public GooglePlacesSpiceRequest(final Context context, final String locationName,
                                    final LatLng searchCenter, boolean validateGplacesDistance,
                                    Validator validator) {
        // Passing the HintsList class tells RoboSpice what result type this request produces.
        super(SearchHintEntity.HintsList.class);
        this.locationName = locationName;
        this.context = context;
        this.searchCenter = searchCenter;
        this.validator = validator;
        this.validateDistance = validateGplacesDistance;
        entityList = new ArrayList<>();
    }

    @Override
    public SearchHintEntity.HintsList loadDataFromNetwork() throws Exception {
        if (!searchText.equals(locationName)) {
            searchText = locationName;
            // The list is cleared only before a fresh places lookup, so that old place hints are
            // not mixed with new ones.
            entityList.clear();
            List<Address> addresses = PlacesAPIService.getInstance(context).searchPlaces(locationName, searchCenter);
            for(Address a : addresses){
                entityList.add(AddressToHintConverter.toHintEntity(a, context, SearchHintEntity.HintType.PLACES));
            }
        }

        // The geocoder request is run directly rather than through a spice manager, so it finishes
        // before this method returns and its hints follow the place hints in list order.
        GeocoderHintsSpiceRequest geocoderRequest = new GeocoderHintsSpiceRequest(context, locationName, validator);
        SearchHintEntity.HintsList geocoderHints = geocoderRequest.loadDataFromNetwork();
        entityList.addAll(geocoderHints);

        return new SearchHintEntity.HintsList(entityList);
    }

    public String getLocationName() {
        return locationName;
    }
}
