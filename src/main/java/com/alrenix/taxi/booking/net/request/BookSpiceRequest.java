package com.alrenix.taxi.booking.net.request;

import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * Sends a booking once (no retries). A refusal comes back as a result with an error message, so
 * it is cached like a success; on success the booking's addresses become recent addresses.
 */
public class BookSpiceRequest extends SpiceRequest<BookingResults> {

    public static final String REQUEST_KEY = "book_request";

    private final KSoapBooking booking;

    /**
     * The account's details are already in the booking (LoginHelper.setAccountDetails).
     */
    public BookSpiceRequest(final KSoapBooking booking, final AccountDAO account) {
        super(BookingResults.class);
        this.booking = booking;
        setRetryPolicy(null);
    }

    @Override
    public BookingResults loadDataFromNetwork() throws Exception {
        BookingResults results;
        try {
            results = TaxiBookingService.getInstance().book(booking);
        } catch (TaxiBookingService.ServiceException e) {
            results = new BookingResults();
            results.setErrorMessage(e.getMessage());
            return results;
        }
        for (Address address : new Address[]{booking.getFrom(), booking.getVia(), booking.getTo()}) {
            if (address != null) {
                AddressDAO.addRecent(address);
            }
        }
        return results;
    }
}
