package com.alrenix.taxi.search.nearby.net.model;

import java.io.Serializable;

/**
 * Nearby search response. Gson maps snake_case JSON keys to these fields, e.g. next_page_token to
 * nextPageToken. A field stays null when its key is absent.
 */
public class NearbySearchResult implements Serializable {

    /**
     * List of attributions.
     */
    private final String[] htmlAttributions;

    /**
     * Page token need implement pagination.
     */
    private final String nextPageToken;

    /**
     * Error message from api.
     */
    private final String errorMessage;

    /**
     * First level response results.
     */
    private final PlacesResult[] results;

    /**
     * Status of search request.
     */
    private final String status;

    /**
     * Class constructor.
     *
     * @param htmlAttributions  list of attributions
     * @param nextPageToken specify page token need implement pagination
     * @param errorMessage  error message
     * @param results       search request results
     * @param status        response status
     */
    public NearbySearchResult(String[] htmlAttributions, String nextPageToken, String errorMessage,
                              PlacesResult[] results, String status) {
        this.htmlAttributions = htmlAttributions;
        this.nextPageToken = nextPageToken;
        this.errorMessage = errorMessage;
        this.results = results;
        this.status = status;
    }

    /**
     * Returns the array itself, not a copy, so changes reach this object.
     */
    public String[] getHtmlAttributions() {
        return htmlAttributions;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public PlacesResult[] getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }
}
