/*
 * Turns a typed place name into at most five hints through the platform Geocoder.
 * loadDataFromNetwork asks findAddresses for candidates, keeps those the Validator accepts and
 * converts each into a GEOCODER hint. findAddresses uses the blocking lookup below API 33 and,
 * from API 33, the listener lookup with a bounded wait.
 */
package com.alrenix.taxi.search.address.spice.byname.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.alrenix.taxi.search.address.PlacesAPICommon;
import com.alrenix.taxi.search.address.util.AddressToHintConverter;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Forward-geocodes a typed name through the platform Geocoder into hints of the valid addresses.
 * Never returns null: without a geocoder or on its failure the list is empty.
 */
public class GeocoderHintsSpiceRequest extends SpiceRequest<SearchHintEntity.HintsList> {

    /**
     * The most addresses asked of the Geocoder for one name.
     */
    private static final int MAX_RESULTS = 5;
    /**
     * How long the API 33 path waits for the listener.
     */
    private static final int TIMEOUT_SECONDS = 30;

    private final Context context;
    private final String locationName;
    private final Validator validator;

    public GeocoderHintsSpiceRequest(final Context context, final String locationName, final Validator validator) {
        super(SearchHintEntity.HintsList.class);
        this.context = context;
        this.locationName = locationName;
        this.validator = validator;
    }

    @Override
    public SearchHintEntity.HintsList loadDataFromNetwork() throws Exception {
        final List<SearchHintEntity> hints = new ArrayList<>();
        // Without a geocoder on the device no lookup is made and the list is empty.
        if (Geocoder.isPresent()) {
            for (Address address : findAddresses()) {
                // Addresses the validator rejects give no hint.
                if (validator.isValid(address)) {
                    hints.add(AddressToHintConverter.toHintEntity(address, context, SearchHintEntity.HintType.GEOCODER));
                }
            }
        }
        return new SearchHintEntity.HintsList(hints);
    }

    /**
     * From API 33 the blocking lookup is deprecated, so the listener form is awaited there.
     */
    private List<Address> findAddresses() throws InterruptedException {
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        final List<Address> addresses = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            try {
                List<Address> found = geocoder.getFromLocationName(locationName, MAX_RESULTS);
                // A null result is treated as no addresses.
                if (found != null) {
                    addresses.addAll(found);
                }
            } catch (IOException e) {
                // A failed lookup goes to PlacesAPICommon.handleError and gives no addresses.
                PlacesAPICommon.handleError(e);
            }
        } else {
            // One count-down, made by either onGeocode or onError, releases the wait below.
            final CountDownLatch latch = new CountDownLatch(1);
            geocoder.getFromLocationName(locationName, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> found) {
                    addresses.addAll(found);
                    latch.countDown();
                }

                @Override
                public void onError(String errorMessage) {
                    // An error releases the wait without adding addresses.
                    latch.countDown();
                }
            });
            // Returns after at most TIMEOUT_SECONDS whether or not the geocoder answered; an
            // interrupt is thrown out of loadDataFromNetwork.
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        }
        return addresses;
    }
}
