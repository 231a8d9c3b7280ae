/*
 * Runs the specific-place search on whatever thread executes run(), then posts the AddressUpdated
 * callback to the main looper so the fragment update runs on the UI thread.
 */
package com.alrenix.taxi.search.address.runnables;

import android.content.Context;
import android.os.Handler;

import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.search.SearchManager;

public class AddressUpdater implements Runnable {
    private SearchHintEntity entity;
    private Context context;
    private AddressUpdated callback;
    private SearchManager searchManager;

    public AddressUpdater(AddressUpdated callback, SearchManager searchManager, SearchHintEntity entity, Context context) {
        this.callback = callback;
        this.entity = entity;
        this.context = context;
        this.searchManager = searchManager;
    }

    @Override
    public void run() {
        searchManager.searchForSpecificPlace(entity);
        // Posting only after the search call returns makes the callback run after it.
        Handler mainHandler = new Handler(context.getMainLooper());
        mainHandler.post(callback);
    }
}
