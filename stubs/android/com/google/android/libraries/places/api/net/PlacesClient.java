// Stand-in for Google's Places SDK PlacesClient: not served from any registry here; the stand-in asks the stand-in server.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Asks the server at the endpoint base with HTTP GET, on a background thread. The tasks fail
 * with an ApiException when the answer is not HTTP 200 JSON.
 */
public class PlacesClient {
    private final String base;

    /**
     * Unlike the Places SDK, where PlacesClient is an interface obtained only through
     * Places.createClient, this stub is a class built directly on a base URL, and each request is
     * a plain HTTP GET to that server instead of to Google's.
     */
    public PlacesClient(final String base) {
        this.base = base;
    }

    /** GET {base}/autocomplete?input=&country=&south=&west=&north=&east=&token= (the last ones when set). */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            final FindAutocompletePredictionsRequest request) {
        return call(new Callable<FindAutocompletePredictionsResponse>() {
            @Override
            public FindAutocompletePredictionsResponse call() throws Exception {
                StringBuilder query = new StringBuilder("/autocomplete?input=").append(encode(request.getQuery()));
                if (request.getCountry() != null) {
                    query.append("&country=").append(encode(request.getCountry()));
                }
                if (request.getLocationBias() instanceof RectangularBounds) {
                    RectangularBounds bounds = (RectangularBounds) request.getLocationBias();
                    query.append("&south=").append(bounds.getSouthwest().latitude)
                            .append("&west=").append(bounds.getSouthwest().longitude)
                            .append("&north=").append(bounds.getNortheast().latitude)
                            .append("&east=").append(bounds.getNortheast().longitude);
                }
                if (request.getSessionToken() != null) {
                    query.append("&token=").append(encode(request.getSessionToken().toString()));
                }
                JSONArray array = get(query.toString()).getJSONArray("predictions");
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    predictions.add(new AutocompletePrediction(item.getString("placeId"), item.optString("primaryText"),
                            item.optString("secondaryText"), item.optString("fullText")));
                }
                return FindAutocompletePredictionsResponse.newInstance(predictions);
            }
        });
    }

    /** GET {base}/details?placeId=&fields= (comma-separated Place.Field names). */
    public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
        return call(new Callable<FetchPlaceResponse>() {
            @Override
            public FetchPlaceResponse call() throws Exception {
                StringBuilder fields = new StringBuilder();
                for (Place.Field field : request.getPlaceFields()) {
                    fields.append(fields.length() > 0 ? "," : "").append(field.name());
                }
                JSONObject json = get("/details?placeId=" + encode(request.getPlaceId()) + "&fields=" + fields);
                JSONArray array = json.optJSONArray("addressComponents");
                List<AddressComponent> components = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    JSONArray typeArray = item.getJSONArray("types");
                    List<String> types = new ArrayList<>();
                    for (int j = 0; j < typeArray.length(); j++) {
                        types.add(typeArray.getString(j));
                    }
                    components.add(new AddressComponent(item.getString("name"), item.optString("shortName", null), types));
                }
                LatLng latLng = json.has("lat") ? new LatLng(json.getDouble("lat"), json.getDouble("lng")) : null;
                return FetchPlaceResponse.newInstance(new Place(json.optString("id", null), json.optString("name", null),
                        json.optString("address", null), latLng, array == null ? null : AddressComponents.newInstance(components)));
            }
        });
    }

    private static <T> Task<T> call(final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(work.call());
                } catch (Exception e) {
                    // Every failure here, including a malformed body or a missing JSON key,
                    // reaches the caller as an ApiException with NETWORK_ERROR, so the status code
                    // alone cannot tell these cases apart.
                    source.setException(e instanceof ApiException ? e
                            : new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, String.valueOf(e))));
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return source.getTask();
    }

    private JSONObject get(final String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any answer other than HTTP 200 fails with the generic ERROR code and the HTTP
                // status in the message, and the body is never read.
                throw new ApiException(new Status(CommonStatusCodes.ERROR, "HTTP " + connection.getResponseCode()));
            }
            InputStream in = connection.getInputStream();
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(final String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }
}
