/*
 * Turns typed address text into geocoder search requests for a booking field and reports UI
 * changes to a listener. Both public search methods share one private path that differs only in
 * whether the geocoder is asked to show a toast, while recent items and place details go straight
 * to the geocoder manager.
 */
package com.alrenix.taxi.search.search;

import android.view.View;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.search.address.spice.byname.GeocoderManager;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.google.android.gms.maps.model.LatLng;

public class SearchManager {

	private final GeocoderManager geocoderManager;
	private final SearchProcessListener processListener;

	public SearchManager(GeocoderManager geocoderManager, SearchProcessListener processListener) {
		this.geocoderManager = geocoderManager;
		this.processListener = processListener;
	}

	public void search(String addressString, LatLng currentLocation, SearchField searchField) {
		search(addressString, currentLocation, searchField, false);
	}

	public void searchWithToast(String addressString, LatLng currentLocation, SearchField searchField) {
		search(addressString, currentLocation, searchField, true);
	}

	private void search(String addressString, LatLng currentLocation, SearchField searchField, boolean showToast) {
		String trimmedAddressString = addressString.trim();

		int lengthOfSearchText = trimmedAddressString.length();

		// Runs on every call: any non-blank text shows the cancel button, even text too short to
		// search.
		processListener.setCancelButtonVisibility(lengthOfSearchText < 1 ? View.INVISIBLE : View.VISIBLE);

		// Trimmed text under three characters does not search and hides the hint list instead.
		if (lengthOfSearchText >= 3) {
			// A null field searches as FROM; only TO and VIA pass false to the geocoder, every
			// other field passes true.
			SearchField nonNullSearchField = searchField == null ? SearchField.FROM : searchField;
			switch (nonNullSearchField) {
				case FROM:
					geocoderManager.requestSearch(trimmedAddressString, currentLocation, true, showToast);
					break;
				case TO:
				case VIA:
					geocoderManager.requestSearch(trimmedAddressString, currentLocation, false, showToast);
					break;
				default:
					geocoderManager.requestSearch(trimmedAddressString, currentLocation, true, showToast);
					break;
			}
		} else {
			processListener.hideHintList();
		}
	}

	public void showRecentAndFavourite() {
		geocoderManager.requestRecentAndFavourite();
	}

	public void searchForSpecificPlace(final SearchHintEntity hintEntity) {
		geocoderManager.requestPlaceDetailsByID(hintEntity);
	}

	public interface SearchProcessListener {

		void setCancelButtonVisibility(int visibility);

		void hideHintList();
	}
}
