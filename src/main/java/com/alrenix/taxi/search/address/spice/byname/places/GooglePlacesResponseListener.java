/*
 * Passes the outcome of a places hint request to an IOnHintsUpdateListener: hints tagged PLACES on
 * success, and a failure only when the request was not cancelled.
 */
package com.alrenix.taxi.search.address.spice.byname.places;

import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.spice.byname.IOnHintsUpdateListener;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Hands the place hints to the hints listener.
 */
public class GooglePlacesResponseListener implements RequestListener<SearchHintEntity.HintsList> {

    /**
     * Receives both the hints and the failure notice.
     */
    private final IOnHintsUpdateListener hintsUpdateListener;

    public GooglePlacesResponseListener(final IOnHintsUpdateListener hintsUpdateListener,
                                        final IOnAddressUpdateListener addressUpdateListener) {
        this.hintsUpdateListener = hintsUpdateListener;
    }

    /**
     * A cancelled request belongs to a search that a newer one replaced, so it is not counted.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        if (!(spiceException instanceof RequestCancelledException)) {
            hintsUpdateListener.hintRetrievalFailed();
        }
    }

    @Override
    public void onRequestSuccess(SearchHintEntity.HintsList hints) {
        // The list is handed on as received, empty or not.
        hintsUpdateListener.handleHintUpdate(hints, SearchHintEntity.HintType.PLACES);
    }
}
