/*
 * Bridges RoboSpice callbacks for a booking request to the app's IBookRequestListener. A network
 * load reports the start. A returned BookingResults becomes a success with its number or a failure
 * with its message. A thrown error becomes a failure with a message taken from the exception, and
 * a missing pending request is passed on.
 */
package com.alrenix.taxi.booking.net.listener;

import com.alrenix.taxi.booking.net.contract.IBookRequestListener;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;
import com.octo.android.robospice.request.listener.RequestStatus;

/**
 * Hands the course of a booking request on to an IBookRequestListener. A cache read that finds
 * nothing reports nothing.
 */
public class BookSpiceRequestListener implements PendingRequestListener<BookingResults>, RequestProgressListener {

    private final IBookRequestListener listener;

    public BookSpiceRequestListener(final IBookRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestProgressUpdate(final RequestProgress progress) {
        // Only the network stage counts as the start, so other progress states do not report it.
        if (progress.getStatus() == RequestStatus.LOADING_FROM_NETWORK) {
            listener.onBookingOperationStarted();
        }
    }

    @Override
    public void onRequestSuccess(final BookingResults results) {
        if (results == null) {
            return;
        }
        // A refusal by the service arrives here too, as a result that is not successful.
        if (results.isSuccessful()) {
            listener.onBookingSucceeded(results.getBookingNumber());
        } else {
            listener.onBookingFailed(results.getErrorMessage());
        }
    }

    @Override
    public void onRequestFailure(final SpiceException spiceException) {
        // messageOf turns the exception into text for the same failure callback that a service
        // refusal uses.
        listener.onBookingFailed(TaxiBookingService.ServiceException.messageOf(spiceException));
    }

    @Override
    public void onRequestNotFound() {
        // RoboSpice calls this when re-attaching finds no pending booking request.
        listener.onRequestNotFound();
    }
}
