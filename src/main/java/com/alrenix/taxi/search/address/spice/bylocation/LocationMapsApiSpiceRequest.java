/*
 * Reverse-geocodes a coordinate by posting to a web maps endpoint and reading the JSON it sends
 * back. The URL is a string resource followed by the latitude, the longitude and a key parameter.
 * Each entry in "results" becomes an Address built from its street number, route, postcode, town
 * and coordinates. Among the first addressForHouseNoLimit of those, the first with both a house
 * number and a town is returned, otherwise the first result, or null when there are none.
 */
package com.alrenix.taxi.search.address.spice.bylocation;

import android.location.Address;
import android.text.TextUtils;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationMapsApiSpiceRequest extends SpiceRequest<Address> {

    private final LatLng location;
    private final int addressForHouseNoLimit;


    public LocationMapsApiSpiceRequest(final LatLng location, int addressForHouseNoLimit) {
        super(Address.class);
        this.location = location;
        this.addressForHouseNoLimit = addressForHouseNoLimit;
    }

    /**
     * Reads the whole body as UTF-8 text, lines rejoined with newlines. A body that is not a
     * JSON object makes the JSONObject constructor throw. The client is shut down afterwards,
     * which also releases its connection when reading fails.
     */
    private JSONObject getJSONFromUrl(final String url) throws Exception {

        DefaultHttpClient httpClient = new DefaultHttpClient();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            HttpPost httpPost = new HttpPost(url);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"), 8);
            String line = null;

            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }

            inputStream.close();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return new JSONObject(stringBuilder.toString());
    }

    /**
     * Builds one Address per JSON result, in the order given. A missing "results",
     * "address_components", "types" or "geometry.location" throws JSONException, and one bad
     * result fails the whole parse.
     */
    private List<Address> parseLocationsMapsResult(JSONObject jsonObjectSource) throws JSONException {

        String street_number = "", postal_code = "", locality = "", route = "";
        Double latitude = 0.0d;
        Double longitude = 0.0d;

        JSONArray jsonArray = jsonObjectSource.getJSONArray("results");
        List<Address> addresses = new ArrayList<>();
        int len = jsonArray.length();

        for (int i = 0; i < len; i++) { // Iterate through the results

            JSONObject jsonSingleResult = jsonArray.getJSONObject(i);
            JSONArray jsonAddress = jsonSingleResult.getJSONArray("address_components");
            int arrayAddressLen = jsonAddress.length();
            // These are reset for each result so that values from an earlier result never leak
            // into a later one.
            street_number = "";
            postal_code = "";
            route = "";
            locality = "";

            for (int j = 0; j < arrayAddressLen; j++) {
                // Only the first entry of each component's "types" array is looked at, so a
                // component whose main type comes later in that array is ignored.
                String type = jsonAddress.getJSONObject(j).getJSONArray("types").getString(0);
                if (type.equals("street_number")) {
                    street_number = jsonAddress.getJSONObject(j).getString("long_name");
                } else if (type.equals("postal_code")) {
                    postal_code = jsonAddress.getJSONObject(j).getString("long_name");
                } else if (type.equals("route")) {
                    route = jsonAddress.getJSONObject(j).getString("long_name");
                } else if (type.equals("postal_town")) {
                    locality = jsonAddress.getJSONObject(j).getString("long_name");
                }
                if (TextUtils.isEmpty(locality) && type.equals("locality")) {
                    locality = jsonAddress.getJSONObject(j).getString("long_name");
                }
                if (TextUtils.isEmpty(locality) && type.equals("administrative_area_level_2")) {
                    locality = jsonAddress.getJSONObject(j).getString("long_name");
                }
                if (TextUtils.isEmpty(locality) && type.equals("administrative_area_level_1")) {
                    locality = jsonAddress.getJSONObject(j).getString("long_name");
                }
                if (TextUtils.isEmpty(locality) && type.equals("postal_town")) {
                    locality = jsonAddress.getJSONObject(j).getString("long_name");
                }
                if (TextUtils.isEmpty(locality) && type.equals("neighborhood")) {
                    locality = jsonAddress.getJSONObject(j).getString("long_name");
                }

            }


            JSONObject latLong = jsonSingleResult.getJSONObject("geometry").getJSONObject("location");
            latitude = latLong.getDouble("lat");
            longitude = latLong.getDouble("lng");

            // A later result can give the first result a postcode it lacks. Only the first later
            // result that has one is used, because after that the first result's postcode is no
            // longer empty. For example, for [no postcode, "X"] the first result ends up with "X".
            // The check runs before the current result is added, so a result never fills itself.
            if (addresses.size() > 0 && !postal_code.equals("") && addresses.get(0).getPostalCode().equals("")) {
                addresses.get(0).setPostalCode(postal_code);
            }

            // The locale is fixed rather than taken from the device.
            Address address = new Address(Locale.UK);
            address.setThoroughfare(route);
            address.setSubThoroughfare(street_number);
            address.setPostalCode(postal_code);
            address.setLocality(locality);
            // If a result has no street number or postcode, these fields hold empty strings rather
            // than null.
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            addresses.add(address);

        }

        return addresses;
    }

    @Override
    public Address loadDataFromNetwork() throws Exception {
        String mapsApiUrl = TaxiApplication.getContext().getResources().getString(R.string.google_maps_api_url);
        // Coordinates are joined as "lat,lng" using Java's default formatting of doubles.
        String url = mapsApiUrl +
                location.latitude + "," +
                location.longitude + "&sensor=true&key=" + TaxiApplication.getContext().getResources().getString(R.string.google_api_browser_key);

        Address returnAddress = null;

        JSONObject jsonObjectSource = getJSONFromUrl(url);

        List<Address> addresses = parseLocationsMapsResult(jsonObjectSource);
        int addressLookupCount = Math.min(addressForHouseNoLimit, addresses.size());
        // Unlike the Geocoder-based request, a result with a house number but no town is never
        // preferred here. It can only be returned as the first-result fallback.
        for (int i = 0; i < addressLookupCount; i++) {
            Address address = addresses.get(i);
            if (!TextUtils.isEmpty(address.getSubThoroughfare()) && !TextUtils.isEmpty(address.getLocality())) {
                returnAddress = address;
                break;
            }
        }
        if (returnAddress == null && addresses.size() > 0) {
            returnAddress = addresses.get(0);
        }

        return returnAddress;
    }

    public String createCacheKey() {
        // The limit is not part of the key, so requests for the same point share a cache entry
        // whatever their limit.
        return LocationMapsApiSpiceRequest.class.getCanonicalName() + location.toString();

    }
}
