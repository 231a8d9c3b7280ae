/*
 * Runnable that asks the given search map fragment to move to the place held by the given search
 * hint entity. It keeps no other state.
 */
package com.alrenix.taxi.search.address.runnables;

import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.fragment.SearchMapFragment;

public class AddressUpdated implements Runnable {

    SearchHintEntity entity;
    SearchMapFragment fragment;

    public AddressUpdated(SearchMapFragment fragment, SearchHintEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public void run() {
        fragment.moveToPlaceAddress(entity);
    }
}
