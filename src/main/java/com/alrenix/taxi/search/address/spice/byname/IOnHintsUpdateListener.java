package com.alrenix.taxi.search.address.spice.byname;

import com.alrenix.taxi.search.entity.SearchHintEntity;

/**
 * Receives the partial hint lists of a search.
 */
public interface IOnHintsUpdateListener {

    void handleHintUpdate(SearchHintEntity.HintsList hints, SearchHintEntity.HintType hintType);

    void hintRetrievalFailed();
}
