/*
 * Immutable reply to a place details request: attributions, a single DetailResults, an error
 * message and a status string. NearbyService.getPlaceDetails returns it, and Gson fills the fields
 * from underscore-style JSON names, as configured in NearbyPlacesService.
 */
package com.alrenix.taxi.search.nearby.net.model;

public class PlaceDetailsResponse {

    /**
     * List of attributions.
     */
    private final String[] htmlAttributions;

    /**
     * Error message from api.
     */
    private final String errorMessage;

    /**
     * First level response results.
     */
    private final DetailResults result;

    /**
     * Status of search details request.
     */
    private final String status;

    /**
     * Parameters come in a different order from the field declarations, with result before
     * errorMessage.
     */
    public PlaceDetailsResponse(String[] htmlAttributions, DetailResults result, String errorMessage, String status) {
        this.htmlAttributions = htmlAttributions;
        this.result = result;
        this.errorMessage = errorMessage;
        this.status = status;
    }

    public String[] getHtmlAttributions() {
        return htmlAttributions;
    }

    public DetailResults getResult() {
        return result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getStatus() {
        return status;
    }
}
