/*
 * Turns a contact's postal address text into a booking address for one search field through a
 * RoboSpice request, and reports either the address or an error string to the address listener.
 * requestAddress stores the field and text, then executes. The field stays set only while a lookup
 * is outstanding, so it also serves as the pending flag for addListenersIfPending and for the
 * saved state. A recreated owner must call onRestoreInstance before addListenersIfPending, since
 * the latter does nothing while field is null. The request geocodes on the device when a geocoder
 * exists, and otherwise uses the Places web services.
 */
package com.alrenix.taxi.booking.contact;

import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.IAddressListener;
import com.alrenix.taxi.search.address.PlaceDetailsAPIService;
import com.alrenix.taxi.search.address.PlacesAPIService;
import com.alrenix.taxi.search.address.spice.bylocation.LocationMapsApiSpiceRequest;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Geocodes a contact's postal address for a field and reports the booking address, or an error,
 * to the listener. A lookup still running is saved with the instance state and picked up again.
 */
public class ContactAddressRequestPipeline {

    /**
     * The class name prefixes these Bundle keys so they don't clash with other entries in the
     * owner's saved state.
     */
    private static final String FIELD_KEY = ContactAddressRequestPipeline.class.getCanonicalName() + "_field";
    private static final String TEXT_KEY = ContactAddressRequestPipeline.class.getCanonicalName() + "_text";

    private final SpiceManager spiceManager;
    private final IAddressListener listener;
    /**
     * Passed on as the maximum number of geocoder results, and handed to the reverse lookup in the
     * Places path.
     */
    private final int addressForHouseNoLimit;
    private SearchField field;
    private String addressText;

    public ContactAddressRequestPipeline(final SpiceManager spiceManager, final IAddressListener listener, final int addressForHouseNoLimit) {
        this.spiceManager = spiceManager;
        this.listener = listener;
        this.addressForHouseNoLimit = addressForHouseNoLimit;
    }

    /**
     * Starts the lookup of the address text for the field; an empty text is reported at once.
     */
    public void requestAddress(final SearchField searchField, final String text) {
        // Returns before storing anything, so a lookup already pending keeps its field and text.
        if (TextUtils.isEmpty(text)) {
            listener.displayErrorMessage(TaxiApplication.getContext().getString(R.string.detailed_contact_no_address));
            return;
        }
        field = searchField;
        addressText = text;
        execute();
    }

    public void addListenersIfPending() {
        if (field != null) {
            // The cache key comes from addressText, so after a restore it matches the key the
            // running request was started with.
            spiceManager.addListenerIfPending(Address.class, getCacheKey(), new AddressListener());
        }
    }

    public Bundle getSaveInstanceStateBundle() {
        Bundle bundle = new Bundle();
        // Only a lookup in flight is saved; with field null the bundle stays empty, and restoring
        // it changes nothing.
        if (field != null) {
            bundle.putString(FIELD_KEY, field.name());
            bundle.putString(TEXT_KEY, addressText);
        }
        return bundle;
    }

    public void onRestoreInstance(final Bundle bundle) {
        // A bundle without FIELD_KEY means nothing was pending, and the current values are kept.
        if (bundle != null && bundle.containsKey(FIELD_KEY)) {
            field = SearchField.valueOf(bundle.getString(FIELD_KEY));
            addressText = bundle.getString(TEXT_KEY);
        }
    }

    private void execute() {
        // ALWAYS_EXPIRED stops a cached Address from being reused, so every call reaches the
        // geocoder. Each execute gets a fresh listener instance.
        spiceManager.execute(new ContactAddressSpiceRequest(addressText, addressForHouseNoLimit), getCacheKey(),
                DurationInMillis.ALWAYS_EXPIRED, new AddressListener());
    }

    private String getCacheKey() {
        // The key is the request class's canonical name followed directly by the address text, so
        // two lookups of the same text share one key.
        return ContactAddressSpiceRequest.class.getCanonicalName() + addressText;
    }

    private class AddressListener implements PendingRequestListener<Address> {

        @Override
        public void onRequestSuccess(final Address address) {
            // Copying field before clearing it still routes the result to the right field, while
            // the pipeline stops counting as pending.
            SearchField searchField = field;
            field = null;
            if (address == null) {
                // A null result, meaning no result had a position, is reported like a failed
                // request, with the not-found message.
                onRequestFailure(null);
            } else {
                listener.setAddress(searchField, AddressUtils.convertGoogleAddressToModelAddress(address));
            }
        }

        @Override
        public void onRequestFailure(final SpiceException spiceException) {
            // Every failure, including a geocoder IOException, ends the pending state and shows
            // the same not-found message.
            field = null;
            listener.displayErrorMessage(TaxiApplication.getContext().getString(R.string.detailed_contact_address_not_found));
        }

        /**
         * The lookup ended while no listener was attached; it runs again.
         */
        @Override
        public void onRequestNotFound() {
            // A null field means the result was already handled, so nothing is rerun.
            if (field != null) {
                execute();
            }
        }
    }

    /**
     * Geocodes an address text; of the first results (up to the limit) with a position, prefers
     * one with a house number and locality, then one with a house number, then the first.
     */
    private static class ContactAddressSpiceRequest extends SpiceRequest<Address> {

        private final String text;
        private final int limit;

        ContactAddressSpiceRequest(final String text, final int limit) {
            super(Address.class);
            this.text = text;
            this.limit = limit;
        }

        @Override
        public Address loadDataFromNetwork() throws Exception {
            // Devices without a geocoder backend go through the Places services instead.
            if (!Geocoder.isPresent()) {
                return placesAddress();
            }
            Address result = null;
            for (Address address : geocode(new Geocoder(TaxiApplication.getContext(), Locale.getDefault()))) {
                // Results without both coordinates are skipped and never returned.
                if (!address.hasLatitude() || !address.hasLongitude()) {
                    continue;
                }
                boolean houseNo = !TextUtils.isEmpty(address.getSubThoroughfare());
                // Example: for results [no house number, house number without locality, house
                // number with locality], the first is kept, then replaced by the second, and the
                // third is returned at once. With only the first two, the second is returned. If
                // none has a position, the result is null.
                if (houseNo && !TextUtils.isEmpty(address.getLocality())) {
                    return address;
                } else if (result == null || houseNo) {
                    result = address;
                }
            }
            return result;
        }

        /**
         * Without a device geocoder, as the map search: the first place the Places service finds
         * for the text, addressed at its position through the maps web service; null when none.
         */
        private Address placesAddress() throws Exception {
            Resources res = TaxiApplication.getContext().getResources();
            // The bias point for the Places search is read from string resources and parsed as
            // doubles.
            LatLng centre = new LatLng(Double.parseDouble(res.getString(R.string.places_api_lat)), Double.parseDouble(res.getString(R.string.places_api_long)));
            List<Address> found = PlacesAPIService.getInstance(TaxiApplication.getContext()).searchPlaces(text, centre);
            // Only the first place found gets a details lookup, through its URL.
            Address place = found.isEmpty() ? null : PlaceDetailsAPIService.getInstance().searchPlaces(found.get(0).getUrl());
            // A place without latitude gives null, which the listener reports as not found.
            // Otherwise its point is reverse-geocoded, with the same limit passed on.
            return place == null || !place.hasLatitude() ? null
                    : new LocationMapsApiSpiceRequest(new LatLng(place.getLatitude(), place.getLongitude()), limit).loadDataFromNetwork();
        }

        /**
         * Uses the listener form from API 33, where the blocking one is deprecated.
         */
        private List<Address> geocode(final Geocoder geocoder) throws Exception {
            // Below API 33 the blocking call runs directly on the request's worker thread.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return geocoder.getFromLocationName(text, limit);
            }
            final List<Address> addresses = new ArrayList<>();
            // A one-element array lets the anonymous listener hand the error message back to this
            // thread.
            final String[] error = new String[1];
            // The count of one releases the wait as soon as either callback fires.
            final CountDownLatch latch = new CountDownLatch(1);
            geocoder.getFromLocationName(text, limit, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> result) {
                    addresses.addAll(result);
                    latch.countDown();
                }

                @Override
                public void onError(final String errorMessage) {
                    // A null message still gets a text, so a non-null error[0] alone marks
                    // failure.
                    error[0] = errorMessage == null ? "Geocoder error" : errorMessage;
                    latch.countDown();
                }
            });
            // Blocks this worker thread, with no timeout, until the geocoder calls back.
            latch.await();
            if (error[0] != null) {
                // Throwing lets RoboSpice deliver the failure through onRequestFailure.
                throw new IOException(error[0]);
            }
            return addresses;
        }
    }
}
