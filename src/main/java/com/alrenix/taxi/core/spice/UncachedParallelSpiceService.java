package com.alrenix.taxi.core.spice;

import com.octo.android.robospice.UncachedSpiceService;

/**
 * Spice service without a cache that runs several requests at once.
 */
public class UncachedParallelSpiceService extends UncachedSpiceService {

    private static final int THREAD_COUNT = 4;

    @Override
    public int getThreadCount() {
        return THREAD_COUNT;
    }
}
