// Stand-in for Google's geocoding and places web endpoints, the Places SDK service, the postcode service and the FAQ page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Answers from the gazetteer of data.json: its addresses (place ids "addr-N", N the index) and
 * named places (their own ids).
 */
class MapsHandler implements HttpHandler {

    private static final List<String> GB_NAME = Arrays.asList("united", "kingdom", "uk");

    /** One gazetteer entry: an address or a named place. */
    static final class Entry {
        final String id, name, street, houseNo, postcode, town;
        final double lat, lng;
        final boolean place;

        Entry(final String id, final JsonObject o, final boolean place) {
            this.id = id;
            this.street = o.get("street").getAsString();
            this.houseNo = o.get("houseNo").getAsString();
            this.postcode = o.get("postcode").getAsString();
            this.town = o.get("town").getAsString();
            this.lat = o.get("lat").getAsDouble();
            this.lng = o.get("lng").getAsDouble();
            this.place = place;
            this.name = place ? o.get("name").getAsString() : line();
        }

        String line() {
            return houseNo.isEmpty() ? street : houseNo + " " + street;
        }

        String secondary() {
            return (place ? line() + ", " : "") + town + " " + postcode + ", UK";
        }

        String formatted() {
            return name + ", " + secondary();
        }

        /** Every word of the text, whatever the line breaks and commas, is in the name, house number, street, town or postcode; in GB, its name need not be. */
        boolean matches(final String text, final String country) {
            String fields = (name + " " + houseNo + " " + street + " " + town + " " + postcode).toLowerCase(Locale.UK);
            for (String word : text.split("[\\s,]+")) {
                if (!fields.contains(word) && !("GB".equalsIgnoreCase(country) && GB_NAME.contains(word))) {
                    return false;
                }
            }
            return true;
        }

        double km(final double fromLat, final double fromLng) {
            return StubServer.km(fromLat, fromLng, lat, lng);
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    MapsHandler() {
        JsonArray addresses = StubServer.data().getAsJsonArray("addresses");
        for (int i = 0; i < addresses.size(); i++) {
            entries.add(new Entry("addr-" + i, addresses.get(i).getAsJsonObject(), false));
        }
        for (JsonElement p : StubServer.data().getAsJsonArray("places")) {
            entries.add(new Entry(p.getAsJsonObject().get("id").getAsString(), p.getAsJsonObject(), true));
        }
    }

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        Map<String, String> q = StubServer.query(exchange);
        switch (exchange.getRequestURI().getPath()) {
            case "/maps/api/geocode/json":
                geocode(exchange, q);
                break;
            case "/maps/api/place/nearbysearch/json":
                nearby(exchange, q);
                break;
            case "/maps/api/place/details/json":
                webDetails(exchange, q.get("placeid"));
                break;
            case "/places/autocomplete":
                autocomplete(exchange, q);
                break;
            case "/places/details":
                sdkDetails(exchange, q.get("placeId"));
                break;
            case "/postcodes":
                postcodes(exchange, Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
                break;
            case "/faq":
                StubServer.send(exchange, 200, "text/html", "<html><head><title>FAQ</title></head><body><h1>FAQ</h1>"
                        + "<h2>How do I book a taxi?</h2><p>Choose the pick-up and destination, pick a vehicle type and press Book.</p>"
                        + "<h2>How do I pay?</h2><p>Pay the driver in cash, by a registered credit card or on your company account.</p>"
                        + "<h2>Can I book for later?</h2><p>Yes: set the time in the When field before booking.</p></body></html>");
                break;
            default:
                StubServer.send(exchange, 404, "text/plain", "not found");
        }
    }

    /** Entries within maxKm of the point, nearest first: only places, only addresses, or all (null). */
    private List<Entry> near(final double lat, final double lng, final double maxKm, final Boolean places) {
        List<Entry> result = new ArrayList<>();
        for (Entry e : entries) {
            if ((places == null || e.place == places) && e.km(lat, lng) <= maxKm) {
                result.add(e);
            }
        }
        Collections.sort(result, new Comparator<Entry>() {
            @Override
            public int compare(final Entry a, final Entry b) {
                return Double.compare(a.km(lat, lng), b.km(lat, lng));
            }
        });
        return result;
    }

    private Entry find(final String id) {
        for (Entry e : entries) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    private static JsonObject location(final Entry e) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", e.lat);
        location.addProperty("lng", e.lng);
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        return geometry;
    }

    /** Address components; keys long_name/short_name (web) or name/shortName (SDK). */
    private static JsonArray components(final Entry e, final String longKey, final String shortKey) {
        // Only these five component types can appear, and any with an empty value is dropped.
        // Google's results for UK addresses also carry administrative areas, such as the county
        // and the nation.
        String[][] parts = {{e.houseNo, e.houseNo, "street_number"}, {e.street, e.street, "route"},
                {e.town, e.town, "postal_town"}, {"United Kingdom", "GB", "country"}, {e.postcode, e.postcode, "postal_code"}};
        JsonArray result = new JsonArray();
        for (String[] part : parts) {
            if (!part[0].isEmpty()) {
                JsonObject c = new JsonObject();
                c.addProperty(longKey, part[0]);
                c.addProperty(shortKey, part[1]);
                JsonArray types = new JsonArray();
                types.add(part[2]);
                c.add("types", types);
                result.add(c);
            }
        }
        return result;
    }

    private static JsonObject status(final String status) {
        JsonObject result = new JsonObject();
        result.add("html_attributions", new JsonArray());
        result.addProperty("status", status);
        return result;
    }

    private void geocode(final HttpExchange exchange, final Map<String, String> q) throws IOException {
        String[] latLng = q.get("latlng").split(",");
        JsonArray results = new JsonArray();
        // Google's reverse geocoding also returns wider areas, such as the town, the postcode and
        // the country. Here only gazetteer addresses within geocodeRadiusKm come back, nearest
        // first, so a point farther than that from every address gets ZERO_RESULTS.
        for (Entry e : near(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]), StubServer.num("geocodeRadiusKm"), false)) {
            // Each result here has no types array, which Google's geocoding results carry.
            JsonObject r = new JsonObject();
            r.add("address_components", components(e, "long_name", "short_name"));
            r.addProperty("formatted_address", e.formatted());
            r.add("geometry", location(e));
            r.addProperty("place_id", e.id);
            results.add(r);
        }
        JsonObject response = new JsonObject();
        response.add("results", results);
        response.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        StubServer.sendJson(exchange, 200, response);
    }

    private void nearby(final HttpExchange exchange, final Map<String, String> q) throws IOException {
        String[] latLng = q.get("location").split(",");
        // Google's nearby search needs a radius unless results are ranked by distance, and without
        // one it answers INVALID_REQUEST. Here a missing radius stands for 1000 m, and a rankby
        // parameter is ignored.
        int radius = q.containsKey("radius") ? Integer.parseInt(q.get("radius")) : 1000;
        JsonArray results = new JsonArray();
        // Places come nearest first, where Google ranks by prominence unless asked otherwise. All
        // hits come in one page, with no next_page_token, where Google pages its results.
        for (Entry e : near(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]), radius / 1000.0, true)) {
            JsonObject r = new JsonObject();
            r.add("geometry", location(e));
            r.addProperty("name", e.name);
            r.addProperty("place_id", e.id);
            r.addProperty("vicinity", e.line() + ", " + e.town);
            results.add(r);
        }
        JsonObject response = status(results.size() > 0 ? "OK" : "ZERO_RESULTS");
        response.add("results", results);
        StubServer.sendJson(exchange, 200, response);
    }

    private void webDetails(final HttpExchange exchange, final String placeId) throws IOException {
        Entry e = find(placeId);
        JsonObject response = status(e == null ? "NOT_FOUND" : "OK");
        if (e != null) {
            JsonObject result = new JsonObject();
            result.add("address_components", components(e, "long_name", "short_name"));
            result.addProperty("formatted_address", e.formatted());
            result.add("geometry", location(e));
            result.addProperty("name", e.name);
            result.addProperty("place_id", e.id);
            response.add("result", result);
        }
        StubServer.sendJson(exchange, 200, response);
    }

    private void autocomplete(final HttpExchange exchange, final Map<String, String> q) throws IOException {
        String input = q.containsKey("input") ? q.get("input").trim().toLowerCase(Locale.UK) : "";
        final boolean bounded = q.containsKey("south") && q.containsKey("west") && q.containsKey("north") && q.containsKey("east");
        final double s = bounded ? Double.parseDouble(q.get("south")) : 0, w = bounded ? Double.parseDouble(q.get("west")) : 0;
        final double n = bounded ? Double.parseDouble(q.get("north")) : 0, e = bounded ? Double.parseDouble(q.get("east")) : 0;
        List<Entry> hits = new ArrayList<>();
        for (Entry entry : entries) {
            if (!input.isEmpty() && entry.matches(input, q.get("country"))) {
                hits.add(entry);
            }
        }
        if (bounded) {
            Collections.sort(hits, new Comparator<Entry>() {
                @Override
                public int compare(final Entry a, final Entry b) {
                    return Boolean.compare(!inside(a), !inside(b));
                }

                private boolean inside(final Entry x) {
                    return x.lat >= s && x.lat <= n && x.lng >= w && x.lng <= e;
                }
            });
        }
        JsonArray predictions = new JsonArray();
        for (Entry entry : hits) {
            JsonObject p = new JsonObject();
            p.addProperty("placeId", entry.id);
            p.addProperty("primaryText", entry.name);
            p.addProperty("secondaryText", entry.secondary());
            p.addProperty("fullText", entry.formatted());
            predictions.add(p);
        }
        JsonObject response = new JsonObject();
        response.add("predictions", predictions);
        StubServer.sendJson(exchange, 200, response);
    }

    private void sdkDetails(final HttpExchange exchange, final String placeId) throws IOException {
        Entry e = find(placeId);
        if (e == null) {
            StubServer.send(exchange, 404, "application/json", "{\"error\":\"unknown placeId\"}");
            return;
        }
        JsonObject response = new JsonObject();
        response.addProperty("id", e.id);
        response.addProperty("name", e.name);
        response.addProperty("address", e.formatted());
        response.addProperty("lat", e.lat);
        response.addProperty("lng", e.lng);
        response.add("addressComponents", components(e, "name", "shortName"));
        StubServer.sendJson(exchange, 200, response);
    }

    private void postcodes(final HttpExchange exchange, final double lat, final double lng) throws IOException {
        Set<String> seen = new LinkedHashSet<>();
        JsonArray result = new JsonArray();
        for (Entry e : near(lat, lng, StubServer.num("geocodeRadiusKm"), null)) {
            if (seen.add(e.postcode)) {
                JsonObject p = new JsonObject();
                p.addProperty("postcode", e.postcode);
                p.addProperty("latitude", e.lat);
                p.addProperty("longitude", e.lng);
                p.addProperty("distance", Math.round(e.km(lat, lng) * 1000));
                result.add(p);
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("status", 200);
        response.add("result", result);
        StubServer.sendJson(exchange, 200, response);
    }
}
