/*
 * Loads the saved addresses that match a text and turns each into a search hint. The DAO does the
 * matching; each result is converted to a platform Address and then into a hint typed FAVOURITE or
 * RECENT by the address's favourite flag.
 */
package com.alrenix.taxi.search.address.spice.recents;

import android.content.Context;

import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.search.address.util.AddressToHintConverter;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds hints of the saved favourite and recent addresses that match the text.
 */
public class RecentAndFavouritesSpiceRequest extends SpiceRequest<SearchHintEntity.HintsList> {

    private final Context context;
    private final String text;

    /**
     * A null or empty text matches every saved address.
     */
    public RecentAndFavouritesSpiceRequest(final Context context, final String text) {
        super(SearchHintEntity.HintsList.class);
        this.context = context;
        this.text = text;
    }

    @Override
    public SearchHintEntity.HintsList loadDataFromNetwork() throws Exception {
        final List<SearchHintEntity> hints = new ArrayList<>();
        // The hints keep the order in which the DAO returns the addresses.
        for (AddressDAO address : AddressDAO.findFavouritesAndRecents(text)) {
            // Each saved address becomes a platform Address first, the form the hint converter
            // takes.
            hints.add(AddressToHintConverter.toHintEntity(AddressUtils.convertAddressDAOtoGoogleAddress(address), context,
                    address.isFavourite() ? SearchHintEntity.HintType.FAVOURITE : SearchHintEntity.HintType.RECENT));
        }
        return new SearchHintEntity.HintsList(hints);
    }
}
