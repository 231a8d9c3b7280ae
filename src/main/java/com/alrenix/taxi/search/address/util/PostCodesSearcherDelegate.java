package com.alrenix.taxi.search.address.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A postcode service: the URL that asks it for the postcode of a position, and the reading of
 * its answer.
 */
public interface PostCodesSearcherDelegate {
    String buildURLForQuery(String lat, String lng);

    String parseServerResponse(JSONObject jsonObject) throws JSONException;
}
