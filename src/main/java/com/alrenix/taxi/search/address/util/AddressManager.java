/*
 * getAddress records the position as pending and runs an AddressSpiceRequest under a key built
 * from the position. Each AddressListener remembers its own position and acts only while that
 * position is still the pending one, so a newer getAddress, a re-attach or setAddress makes older
 * answers ignored. deliver is the single exit for addresses: it fills missing coordinates, applies
 * the service-area validator and hands over either the address or a problem message.
 */
package com.alrenix.taxi.search.address.util;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.spice.bylocation.GeocoderAddressSpiceRequest;
import com.alrenix.taxi.search.address.spice.bylocation.LocationMapsApiSpiceRequest;
import com.alrenix.taxi.search.validator.OutOfBoundsForFieldValidator;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the address of a map position (the device geocoder, or the maps web service where the
 * device has none), fills a missing postcode from the postcode service, checks the address against
 * the field's service area and hands it to the listener. Only the answer to the latest lookup is
 * used.
 */
public class AddressManager {

    private final SpiceManager spiceManager;
    private final IOnAddressUpdateListener listener;
    private final OutOfBoundsForFieldValidator validator;
    /**
     * Passed unchanged to the geocoding request made for each lookup.
     */
    private final int addressForHouseNoLimit;

    /**
     * The position whose answer is awaited; listeners compare against it by reference.
     */
    private LatLng pendingLocation;

    public AddressManager(final SpiceManager spiceManager, final IOnAddressUpdateListener listener,
                          final OutOfBoundsForFieldValidator validator, final int addressForHouseNoLimit) {
        this.spiceManager = spiceManager;
        this.listener = listener;
        this.validator = validator;
        this.addressForHouseNoLimit = addressForHouseNoLimit;
    }

    public void getAddress(final LatLng location) {
        // Set before execute so the answer to this request finds its own position pending.
        pendingLocation = location;
        // ALWAYS_EXPIRED keeps a cached result from being reused, so each call looks the position
        // up again.
        spiceManager.execute(new AddressSpiceRequest(location, addressForHouseNoLimit), cacheKey(location),
                DurationInMillis.ALWAYS_EXPIRED, new AddressListener(location));
    }

    /**
     * Re-attaches to a lookup started before recreation; one no longer running is made again.
     */
    public void addListenerIfPending(final SpiceManager manager, final LatLng location) {
        // Made pending again so the re-attached listener's answer is used.
        pendingLocation = location;
        // RoboSpice calls onRequestNotFound on the listener when no request with this key is
        // running, which starts a new lookup.
        manager.addListenerIfPending(Address.class, cacheKey(location), new AddressListener(location));
    }

    /**
     * Null when no lookup is running.
     */
    public LatLng getPendingLocation() {
        return pendingLocation;
    }

    /**
     * Uses an address known already (e.g. a search hint) at the position; a running lookup is
     * dropped.
     */
    public void setAddress(final Address address, final LatLng location) {
        // Clearing the pending position makes the listener of any running lookup ignore its
        // answer.
        pendingLocation = null;
        deliver(address, location);
    }

    private void deliver(final Address address, final LatLng location) {
        // No address gives the not-found message instead of an update.
        if (address == null) {
            listener.setProblemMessage(getString(R.string.map_address_not_found));
            return;
        }
        // An address without coordinates gets those of the position it was looked up for, so the
        // validator and the listener see a position.
        if (!address.hasLatitude() || !address.hasLongitude()) {
            address.setLatitude(location.latitude);
            address.setLongitude(location.longitude);
        }
        // Outside the field's area the address is not passed on; the listener gets the
        // out-of-bounds message.
        if (validator.isValid(address)) {
            listener.handleAddressUpdate(address);
        } else {
            listener.setProblemMessage(getString(R.string.map_address_out_of_bounds));
        }
    }

    private static String getString(final int id) {
        // Uses the application context, so the strings do not depend on a screen.
        return TaxiApplication.getContext().getString(id);
    }

    private static String cacheKey(final LatLng location) {
        // The key is the class name plus the position's string form, so lookups of the same
        // coordinates share a key.
        return AddressManager.class.getCanonicalName() + location;
    }

    private class AddressListener implements PendingRequestListener<Address> {
        private final LatLng location;

        private AddressListener(final LatLng location) {
            this.location = location;
        }

        @Override
        public void onRequestSuccess(final Address address) {
            // Reference comparison: after getAddress(a) then getAddress(b), the answer for a
            // arrives with a != pendingLocation and is dropped, even when a and b hold equal
            // coordinates.
            if (location == pendingLocation) {
                // Cleared before delivering, so getPendingLocation reports no running lookup once
                // the answer is in.
                pendingLocation = null;
                deliver(address, location);
            }
        }

        @Override
        public void onRequestFailure(final SpiceException e) {
            if (location == pendingLocation) {
                pendingLocation = null;
                // A failed lookup of the latest position gives the lookup-failed message.
                listener.setProblemMessage(getString(R.string.map_address_lookup_failed));
            }
        }

        @Override
        public void onRequestNotFound() {
            if (location == pendingLocation) {
                // The same LatLng object is passed on, so the new request's answer matches
                // pendingLocation.
                getAddress(location);
            }
        }
    }

    /**
     * Runs the reverse geocoding, then asks the postcode service when the address has no postcode.
     */
    private static class AddressSpiceRequest extends SpiceRequest<Address> {
        private final LatLng location;
        private final SpiceRequest<Address> lookup;

        private AddressSpiceRequest(final LatLng location, final int addressForHouseNoLimit) {
            super(Address.class);
            this.location = location;
            // The device geocoder is used where present, otherwise the maps web service; the
            // choice is made once per request.
            lookup = Geocoder.isPresent() ? new GeocoderAddressSpiceRequest(location, addressForHouseNoLimit)
                    : new LocationMapsApiSpiceRequest(location, addressForHouseNoLimit);
        }

        /**
         * Without an answer from the postcode service the address keeps its empty postcode.
         */
        @Override
        public Address loadDataFromNetwork() throws Exception {
            // The inner request runs directly on this request's thread rather than through the
            // SpiceManager.
            Address address = lookup.loadDataFromNetwork();
            // The postcode service is asked only when the address has no postcode.
            if (address != null && AddressUtils.isGoogleAddressElementEmpty(address.getPostalCode())) {
                PostCodesSearcherDelegate postCodes = new MySocietyPostCodes();
                String url = postCodes.buildURLForQuery(String.valueOf(location.latitude), String.valueOf(location.longitude));
                try (InputStream in = new URL(url).openStream()) {
                    // The \A delimiter makes next() return the whole response as one string, which
                    // is parsed as JSON; the parsed postcode replaces the empty one.
                    address.setPostalCode(postCodes.parseServerResponse(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())));
                } catch (IOException | JSONException e) {
                    Log.w(AddressManager.class.getSimpleName(), "No postcode for " + location, e);
                }
            }
            return address;
        }
    }
}
