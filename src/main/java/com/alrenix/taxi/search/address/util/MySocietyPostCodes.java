/*
 * Supplies the MySociety postcode lookup for a PostCodesSearcherDelegate caller. It builds the
 * query URL from a string resource template and reads the postcode of the first entry in the JSON
 * result.
 */
package com.alrenix.taxi.search.address.util;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySocietyPostCodes implements PostCodesSearcherDelegate
{
    @Override
    public String buildURLForQuery(String lat, String lng)
    {
        // The template receives longitude before latitude, even though the parameters arrive
        // latitude first.
        return String.format(
                TaxiApplication.getContext().getResources().getString(
                        R.string.my_society_post_code_query_template), lng, lat);
    }

    @Override
    public String parseServerResponse(final JSONObject jsonObject) throws JSONException
    {
        String postcode = "";
        final JSONArray results = jsonObject.getJSONArray("result");
        if (results != null)
        {
            // Only the first result is used, and getJSONObject(0) throws JSONException when the
            // array is empty.
            postcode = results.getJSONObject(0).getString("postcode");
        }
        return postcode;
    }
}
