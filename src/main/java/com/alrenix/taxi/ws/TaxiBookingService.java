/*
 * Each public call builds a Request, whose XmlSerializer writes into a StringWriter. It then ends
 * the Request and hands it to post, which sends it over one HttpURLConnection and collects the
 * text of every reply element with a given name. Callers see each failure as a ServiceException
 * carrying a user-facing string. An IOException becomes connectionLost, an unreachable host or a
 * non-200 status becomes serverCouldNotBeFound, bad XML becomes errorParsingXML, and an error
 * element becomes the string its code names. The singleton holds no state.
 */
package com.alrenix.taxi.ws;

import android.content.Context;
import android.util.Xml;

import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.webservice.R;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.util.DeviceHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the taxi company's booking service: XML over HTTP POST to booking_service_url.
 * A request is {@code <request operation="...">} with one element per field; the reply is
 * {@code <response>} with the result elements, or {@code <error code="..."/>} where the code is
 * the name of a string of com.alrenix.taxi.webservice.R. Calls block: run them off the main thread.
 */
public class TaxiBookingService {

    private static final String ENCODING = "UTF-8";
    /**
     * Used for both the connect and the read timeout. A timeout throws SocketTimeoutException,
     * which is an IOException but not a ConnectException, so callers see connectionLost.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private static TaxiBookingService instance;

    /**
     * Synchronized, so two threads calling it first cannot create two instances.
     */
    public static synchronized TaxiBookingService getInstance() {
        if (instance == null) {
            instance = new TaxiBookingService();
        }
        return instance;
    }

    public String[] getVehiclePreferences() throws ServiceException {
        try {
            // Collects the text of every preference element in document order; a reply with none
            // gives an empty array.
            List<String> names = post(new Request("preferences"), "preference");
            return names.toArray(new String[names.size()]);
        } catch (IOException e) {
            throw new ServiceException(text(R.string.connectionLost));
        }
    }

    public BookingResults book(final KSoapBooking booking) throws ServiceException {
        try {
            // Request.field skips null values, so an unset notes, pickupTime or deviceId sends no
            // element. The elements appear in the XML in the order of these calls.
            Request request = new Request("book")
                    .field("accountName", booking.getAccountName())
                    .field("password", booking.getPassword())
                    .field("deviceId", DeviceHelper.getEntityId())
                    .field("paymentMethod", booking.getPaymentMethod())
                    .field("vehicleType", booking.getVehicleType())
                    .field("pickupTime", booking.getPickupTime())
                    .field("notes", booking.getNotes())
                    .field("passengerName", booking.getPassenger().getName())
                    .field("passengerPhone", booking.getPassenger().getPhone())
                    .field("passengerEmail", booking.getPassenger().getEmail())
                    .address("from", booking.getFrom())
                    .address("via", booking.getVia())
                    .address("to", booking.getTo());
            // Only the first bookingNumber is used, and the errorMessage of BookingResults is not
            // set on this path.
            List<String> numbers = post(request, "bookingNumber");
            // A well-formed reply with neither a bookingNumber nor an error element ends here.
            if (numbers.isEmpty()) {
                throw new ServiceException(text(R.string.noResultReturned));
            }
            BookingResults results = new BookingResults();
            results.setBookingNumber(numbers.get(0));
            return results;
        } catch (IOException e) {
            throw new ServiceException(text(R.string.connectionLost));
        }
    }

    public void verifyAccount(final String accountName, final String password) throws ServiceException {
        try {
            // Passes when the reply parses, has status 200 and contains no error element. The
            // collected ok texts are not looked at.
            post(new Request("verifyAccount").field("accountName", accountName).field("password", password), "ok");
        } catch (IOException e) {
            throw new ServiceException(text(R.string.connectionLost));
        }
    }

    /**
     * Sends the request and returns the texts of the reply's elements named element.
     */
    private List<String> post(final Request request, final String element) throws ServiceException, IOException {
        // The XML is finished before connecting, so its exact byte length is known for
        // fixed-length streaming.
        byte[] body = request.end().getBytes(ENCODING);
        HttpURLConnection connection = null;
        try {
            // The URL is read from the app's resources on every call.
            connection = (HttpURLConnection) new URL(context().getString(com.alrenix.taxi.R.string.booking_service_url)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setDoOutput(true);
            // Fixed-length mode sends a Content-Length header and does not buffer the whole body
            // inside the connection.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // getResponseCode waits for the reply, so a status such as 500 never reaches the
            // parser.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ServiceException(text(R.string.serverCouldNotBeFound));
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(connection.getInputStream(), ENCODING);
            // nextTag skips leading whitespace to the first tag. require throws
            // XmlPullParserException unless that tag is response, which then becomes
            // errorParsingXML.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "response");
            List<String> texts = new ArrayList<>();
            // Walks the whole document, not only the direct children of response, so matching
            // elements at any depth are collected.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                // An error element anywhere ends the call with its message, even when matches were
                // already collected; its code attribute chooses the string.
                if ("error".equals(parser.getName())) {
                    throw new ServiceException(text(parser.getAttributeValue(null, "code")));
                }
                if (element.equals(parser.getName())) {
                    // nextText reads the element's text and moves to its end tag; it throws
                    // XmlPullParserException if the element has child elements.
                    texts.add(parser.nextText());
                }
            }
            return texts;
        } catch (ConnectException | UnknownHostException e) {
            throw new ServiceException(text(R.string.serverCouldNotBeFound));
        } catch (XmlPullParserException e) {
            throw new ServiceException(text(R.string.errorParsingXML));
        } finally {
            if (connection != null) {
                // Runs on every path, including when a ServiceException is thrown above.
                connection.disconnect();
            }
        }
    }

    private static Context context() {
        return TaxiApplication.getContext();
    }

    private static String text(final int resId) {
        return context().getString(resId);
    }

    /**
     * The text of an error code; an unknown code reads as general_error.
     */
    private static String text(final String code) {
        try {
            // Finds the generated string field named after the code by reflection, e.g. code
            // "connectionLost" gives the text of R.string.connectionLost. A null or unknown code
            // throws inside and falls through to general_error.
            return text(R.string.class.getField(code).getInt(null));
        } catch (Exception e) {
            return text(R.string.general_error);
        }
    }

    /**
     * A failed call; getMessage() is the text shown to the user.
     */
    public static class ServiceException extends Exception {

        public ServiceException(final String message) {
            super(message);
        }

        /**
         * The text of a failed spice request: the service's reason, else general_error.
         */
        public static String messageOf(final Exception exception) {
            // Only the direct cause is checked, so a ServiceException wrapped deeper, or no cause
            // at all, gives general_error.
            Throwable cause = exception.getCause();
            return cause instanceof ServiceException ? cause.getMessage() : text(R.string.general_error);
        }
    }

    private static final class Request {

        /**
         * The serializer writes into this buffer, which end reads once.
         */
        private final StringWriter text = new StringWriter();
        private final XmlSerializer xml = Xml.newSerializer();

        /**
         * Opens the document and the request element, so every field and address call has to come
         * before end, which closes them.
         */
        Request(final String operation) throws IOException {
            xml.setOutput(text);
            xml.startDocument(ENCODING, null);
            xml.startTag(null, "request").attribute(null, "operation", operation);
        }

        Request field(final String name, final Object value) throws IOException {
            // A null value writes nothing; any other value is written as its toString text, e.g.
            // the double 51.5 becomes "51.5".
            if (value != null) {
                xml.startTag(null, name).text(value.toString()).endTag(null, name);
            }
            return this;
        }

        Request address(final String name, final Address address) throws IOException {
            if (address != null) {
                xml.startTag(null, name);
                field("street", address.getStreetName())
                        .field("houseNo", address.getBuildingNameorNumber())
                        .field("postcode", address.getPostCode())
                        .field("town", address.getTownOrDistrict());
                // lat and lng are written only when a position is set; otherwise the element holds
                // just the non-null text parts.
                if (address.getPosition() != null) {
                    field("lat", address.getPosition().getLatitude()).field("lng", address.getPosition().getLongitude());
                }
                xml.endTag(null, name);
            }
            return this;
        }

        /**
         * Call this once, after the last field or address, to close request and the document
         * before the text is read.
         */
        String end() throws IOException {
            xml.endTag(null, "request");
            xml.endDocument();
            return text.toString();
        }
    }
}
