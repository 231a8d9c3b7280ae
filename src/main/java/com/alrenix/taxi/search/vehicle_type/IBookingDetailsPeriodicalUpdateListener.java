/*
 * Callback invoked when the timed quote request should be refreshed.
 */
package com.alrenix.taxi.search.vehicle_type;

public interface IBookingDetailsPeriodicalUpdateListener {

	void onTimedQuoteRequestRefresh();
}
