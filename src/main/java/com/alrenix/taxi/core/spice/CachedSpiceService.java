package com.alrenix.taxi.core.spice;

import android.app.Application;

import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.memory.CacheItem;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;

/**
 * Spice service for bookings: results are kept in memory, so a booking finished while no listener
 * was attached can still be read from the cache.
 */
public class CachedSpiceService extends SpiceService {

    private static final int CACHE_SIZE = 8;

    @Override
    public CacheManager createCacheManager(final Application application) {
        CacheManager cacheManager = new CacheManager();
        cacheManager.addPersister(new LruCacheObjectPersister<BookingResults>(BookingResults.class,
                new LruCache<Object, CacheItem<BookingResults>>(CACHE_SIZE)));
        return cacheManager;
    }
}
