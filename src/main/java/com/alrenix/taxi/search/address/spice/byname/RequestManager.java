package com.alrenix.taxi.search.address.spice.byname;

import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the requests of the running search so that a new search can cancel them.
 */
public class RequestManager {

    private final List<SpiceRequest<?>> requests = new ArrayList<>();

    public void addRequest(final SpiceRequest<?> request) {
        requests.add(request);
    }

    public void cancelAllRequests() {
        for (SpiceRequest<?> request : requests) {
            request.cancel();
        }
        requests.clear();
    }
}
