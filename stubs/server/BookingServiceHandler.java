// Stand-in for the taxi company's booking service (XML over HTTP POST, the form TaxiBookingService speaks).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers {@code <request operation="preferences|book|verifyAccount">} with {@code <response>}
 * holding preference, bookingNumber or ok elements, or {@code <error code="..."/>}. Bookings are
 * kept in memory and numbered from 1.
 */
public class BookingServiceHandler implements HttpHandler {

    private final AtomicInteger lastNumber = new AtomicInteger();
    private final Map<Integer, Element> bookings = new ConcurrentHashMap<>();

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        Element request;
        try {
            request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(StubServer.body(exchange)))).getDocumentElement();
        } catch (Exception e) {
            StubServer.send(exchange, 400, "text/plain", "bad request");
            return;
        }
        StringBuilder reply = new StringBuilder();
        String error;
        switch (request.getAttribute("operation")) {
            case "preferences":
                error = null;
                for (JsonElement name : StubServer.data().getAsJsonArray("preferences")) {
                    reply.append("<preference>").append(escape(name.getAsString())).append("</preference>");
                }
                break;
            case "verifyAccount":
                error = checkAccount(request);
                reply.append("<ok/>");
                break;
            case "book":
                error = checkBooking(request);
                if (error == null) {
                    int number = lastNumber.incrementAndGet();
                    bookings.put(number, request);
                    reply.append("<bookingNumber>").append(number).append("</bookingNumber>");
                }
                break;
            case "booking":
                // A booking as it was received, looked up by its number.
                Element booking = bookings.get(Integer.valueOf(text(request, "bookingNumber")));
                error = booking == null ? "noResultReturned" : null;
                for (Node node = booking == null ? null : booking.getFirstChild(); node != null; node = node.getNextSibling()) {
                    reply.append("<").append(node.getNodeName()).append(">").append(escape(node.getTextContent())).append("</").append(node.getNodeName()).append(">");
                }
                break;
            default:
                StubServer.send(exchange, 404, "text/plain", "unknown operation");
                return;
        }
        StubServer.send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>"
                + (error == null ? reply : "<error code=\"" + error + "\"/>") + "</response>");
    }

    /**
     * The pickup must be given with a position; account bookings need a known account and its password.
     */
    private static String checkBooking(final Element request) {
        Element from = child(request, "from");
        String lat = from == null ? null : text(from, "lat");
        String lng = from == null ? null : text(from, "lng");
        if (lat == null || lng == null || Double.parseDouble(lat) == 0 && Double.parseDouble(lng) == 0) {
            return "problemWithTheFromAddressesInBooking";
        }
        return "ACCOUNT".equals(text(request, "paymentMethod")) ? checkAccount(request) : null;
    }

    private static String checkAccount(final Element request) {
        for (JsonElement element : StubServer.data().getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("accountName").getAsString().equals(text(request, "accountName"))) {
                return account.get("password").getAsString().equals(text(request, "password")) ? null : "invalidAccountPassword";
            }
        }
        return "accountNotFound";
    }

    private static String text(final Element parent, final String name) {
        Element child = child(parent, name);
        return child == null ? null : child.getTextContent();
    }

    private static Element child(final Element parent, final String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String escape(final String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
