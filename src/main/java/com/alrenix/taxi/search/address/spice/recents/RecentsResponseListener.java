/*
 * Passes the outcome of a recent-and-favourite hint request to an IOnHintsUpdateListener.
 */
package com.alrenix.taxi.search.address.spice.recents;

import com.alrenix.taxi.search.address.spice.byname.IOnHintsUpdateListener;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Hands the favourite and recent hints to the hints listener.
 */
public class RecentsResponseListener implements RequestListener<SearchHintEntity.HintsList> {

    private final IOnHintsUpdateListener hintsUpdateListener;

    public RecentsResponseListener(final IOnHintsUpdateListener hintsUpdateListener) {
        this.hintsUpdateListener = hintsUpdateListener;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Every failure is reported, a cancelled request included.
        hintsUpdateListener.hintRetrievalFailed();
    }

    @Override
    public void onRequestSuccess(SearchHintEntity.HintsList hints) {
        // The list is reported as RECENT even when it holds FAVOURITE hints; each hint keeps its
        // own type.
        hintsUpdateListener.handleHintUpdate(hints, SearchHintEntity.HintType.RECENT);
    }
}
