// Stand-in for the taxi company's REST backend (ibook/api: authentication, registration, availability, quote) and its card registration page.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dispatches on the last path segment, so it answers whether the app's relative paths sit once or
 * twice under ibook/api. Every call but authenticate needs "Authorization: Bearer TOKEN".
 */
class RestApiHandler implements HttpHandler {

    private final Set<String> tokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Set<String> registeredDevices = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String op = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> q = StubServer.query(exchange);
        // Where a card page takes card details, this one marks the device registered as soon as it
        // is opened, for whatever device string the query gives.
        if (path.equals("/ibook/register")) {
            registeredDevices.add(q.get("device"));
            StubServer.send(exchange, 200, "text/html", "<html><body><h1>Card registered</h1><p>The credit card of device "
                    + q.get("device").replace("<", "&lt;") + " is registered. Return to the app.</p></body></html>");
            return;
        }
        if (!path.startsWith("/ibook/api/")) {
            StubServer.send(exchange, 404, "text/plain", "not found");
            return;
        }
        JsonObject body = "POST".equals(exchange.getRequestMethod())
                ? new Gson().fromJson(StubServer.body(exchange), JsonObject.class) : null;
        if (op.equals("authenticate")) {
            authenticate(exchange, body);
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", ""))) {
            StubServer.send(exchange, 403, "application/json", "{\"error\":\"not authenticated\"}");
            return;
        }
        switch (op) {
            case "availability":
                availability(exchange, body.get("latitude").getAsDouble(), body.get("longitude").getAsDouble());
                break;
            case "quote":
                quote(exchange, body.getAsJsonArray("addresses"));
                break;
            case "registration":
                registration(exchange, q.get("device_id"));
                break;
            default:
                StubServer.send(exchange, 404, "application/json", "{\"error\":\"unknown call\"}");
        }
    }

    private void authenticate(final HttpExchange exchange, final JsonObject body) throws IOException {
        for (JsonElement user : StubServer.data().getAsJsonArray("restUsers")) {
            JsonObject u = user.getAsJsonObject();
            if (body != null && u.get("username").equals(body.get("username")) && u.get("password").equals(body.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JsonObject response = new JsonObject();
                response.addProperty("token", token);
                StubServer.sendJson(exchange, 200, response);
                return;
            }
        }
        StubServer.send(exchange, 401, "application/json", "{\"error\":\"wrong username or password\"}");
    }

    /** Vehicles within vehicleRadiusKm (not offline) and, per type, the minutes of its nearest free or clearing one. */
    private void availability(final HttpExchange exchange, final double lat, final double lng) throws IOException {
        JsonArray vehicles = new JsonArray();
        Map<String, Double> nearestKm = new LinkedHashMap<>();
        for (JsonElement element : StubServer.data().getAsJsonArray("fleet")) {
            JsonObject v = element.getAsJsonObject();
            String type = v.get("type").getAsString();
            String status = v.get("status").getAsString();
            double km = StubServer.km(lat, lng, v.get("lat").getAsDouble(), v.get("lng").getAsDouble());
            if (status.equals("offline") || km > StubServer.num("vehicleRadiusKm")) {
                continue;
            }
            JsonObject vehicle = new JsonObject();
            vehicle.addProperty("id", v.get("id").getAsString());
            vehicle.addProperty("type", type);
            vehicle.addProperty("status", status);
            vehicle.addProperty("latitude", v.get("lat").getAsDouble());
            vehicle.addProperty("longitude", v.get("lng").getAsDouble());
            vehicles.add(vehicle);
            if (!status.equals("busy") && (!nearestKm.containsKey(type) || km < nearestKm.get(type))) {
                nearestKm.put(type, km);
            }
        }
        JsonArray etas = new JsonArray();
        for (Map.Entry<String, Double> entry : nearestKm.entrySet()) {
            double hours = entry.getValue() * StubServer.num("routeFactor") / StubServer.num("etaSpeedKmh");
            JsonObject eta = new JsonObject();
            eta.addProperty("vehicle_type", entry.getKey());
            eta.addProperty("eta", String.valueOf(Math.max(1, (int) Math.ceil(hours * 60))));
            etas.add(eta);
        }
        JsonObject response = new JsonObject();
        response.add("vehicles", vehicles);
        response.add("etas", etas);
        StubServer.sendJson(exchange, 200, response);
    }

    /** Route = the legs between the given positions, each great-circle distance times routeFactor. */
    private void quote(final HttpExchange exchange, final JsonArray addresses) throws IOException {
        if (addresses == null || addresses.size() < 2) {
            StubServer.send(exchange, 400, "application/json", "{\"error\":\"at least two addresses needed\"}");
            return;
        }
        double routeKm = 0;
        for (int i = 1; i < addresses.size(); i++) {
            JsonObject from = addresses.get(i - 1).getAsJsonObject().getAsJsonObject("position");
            JsonObject to = addresses.get(i).getAsJsonObject().getAsJsonObject("position");
            routeKm += StubServer.km(from.get("latitude").getAsDouble(), from.get("longitude").getAsDouble(),
                    to.get("latitude").getAsDouble(), to.get("longitude").getAsDouble()) * StubServer.num("routeFactor");
        }
        JsonArray quotes = new JsonArray();
        for (Map.Entry<String, JsonElement> tariff : StubServer.data().getAsJsonObject("tariffs").entrySet()) {
            JsonObject t = tariff.getValue().getAsJsonObject();
            JsonObject price = new JsonObject();
            price.addProperty("fare", Math.round(t.get("base").getAsInt() + t.get("perKm").getAsInt() * routeKm));
            price.addProperty("distance", Math.round(routeKm * 100) / 100.0);
            price.addProperty("isFixed", false);
            JsonObject quote = new JsonObject();
            quote.addProperty("vehicle_type", tariff.getKey());
            quote.add("price", price);
            quotes.add(quote);
        }
        JsonObject response = new JsonObject();
        response.add("quotes", quotes);
        StubServer.sendJson(exchange, 200, response);
    }

    private void registration(final HttpExchange exchange, final String deviceId) throws IOException {
        JsonObject data = StubServer.data().getAsJsonObject("registration");
        boolean registered = registeredDevices.contains(deviceId);
        JsonObject payment = new JsonObject();
        payment.addProperty("registered", registered);
        payment.addProperty("action", registered ? "none" : "register");
        payment.addProperty("instruction", data.get("instruction").getAsString());
        payment.addProperty("remind", data.get("remind").getAsInt());
        payment.addProperty("registration_url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                + "/ibook/register?device=" + URLEncoder.encode(deviceId, "UTF-8"));
        JsonObject registration = new JsonObject();
        registration.add("payment", payment);
        JsonObject response = new JsonObject();
        response.add("registration", registration);
        StubServer.sendJson(exchange, 200, response);
    }
}
