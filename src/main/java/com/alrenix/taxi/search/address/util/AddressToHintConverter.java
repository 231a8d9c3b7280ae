/*
 * Turns an android Address into a SearchHintEntity for the search hint list. The title is the
 * house number followed by either the feature name or the street, and the detail line is locality
 * and postcode. Fields that are empty or hold "-" are skipped. The icon depends on the hint type,
 * a place id is set only for PLACES hints, and a location is set only when the address has both
 * coordinates.
 */
package com.alrenix.taxi.search.address.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.text.TextUtils;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.google.android.gms.maps.model.LatLng;

public class AddressToHintConverter {

    public static SearchHintEntity toHintEntity(final Address address,
                                                final Context context, final SearchHintEntity.HintType type) {
        String placeId = "";
        final int iconId = getProperIcon(type);
        // For PLACES hints the Address url field carries the place id; other hint types keep an
        // empty id.
        if(type == SearchHintEntity.HintType.PLACES &&! TextUtils.isEmpty(address.getUrl())){
            placeId = address.getUrl();
        }
        final Drawable icon = context.getResources().getDrawable(iconId);
        // Location stays null unless both coordinates are set, and LocationDistanceComparator
        // sorts such hints after located ones.
        LatLng location = null;
        if(address.hasLatitude() && address.hasLongitude()){
            location = new LatLng(address.getLatitude(),address.getLongitude());
        }
        return new SearchHintEntity(constructStreetName(address),
                constructDetails(address), placeId, address, icon, location, type);
    }

    /**
     * Joins locality and postcode with ", " only when both are present: "Leeds" and "LS1 4AP" give
     * "Leeds, LS1 4AP", postcode alone gives "LS1 4AP", and neither gives "".
     */
    private static String constructDetails(final Address address) {
        boolean localityAdded = false;
        final StringBuilder detailsBuilder = new StringBuilder("");

        if(validField(address.getLocality())){
            detailsBuilder.append(address.getLocality());
            localityAdded = true;
        }
        if(validField(address.getPostalCode())){
            if(localityAdded){
                detailsBuilder.append(", ");
            }
            detailsBuilder.append(address.getPostalCode());
        }

        return detailsBuilder.toString();
    }

    /**
     * The feature name wins over the street unless it repeats the house number. House number "12"
     * with feature "12" and street "High Street" gives "12, High Street"; feature "Station"
     * instead gives "12, Station".
     */
    private static String constructStreetName(final Address address) {
        final StringBuilder nameBuilder = new StringBuilder("");
        boolean houseNumberAdded = false;
        if(validField(address.getSubThoroughfare())){
            nameBuilder.append(address.getSubThoroughfare());
            houseNumberAdded = true;
        }
        if(validField(address.getFeatureName()) && !address.getFeatureName().equals(address.getSubThoroughfare())){
            if(houseNumberAdded){
                nameBuilder.append(", ");
            }
            nameBuilder.append(address.getFeatureName());
        }else if(validField(address.getThoroughfare())){
            if(houseNumberAdded){
                nameBuilder.append(", ");
            }
            nameBuilder.append(address.getThoroughfare());
        }
        return nameBuilder.toString();
    }

    /**
     * Rejects null, empty and the "-" placeholder that AddressUtils.EMPTY_FIELD writes for missing
     * model fields.
     */
    private static boolean validField(final String field) {
        return !TextUtils.isEmpty(field) && !field.equals("-");
    }

    /**
     * Hint types not handled by the switch keep the generic location icon.
     */
    private static int getProperIcon(final SearchHintEntity.HintType type) {
        int drawableId = R.drawable.ic_perm_group_location;
        switch(type){
            case FAVOURITE:
                drawableId = android.R.drawable.star_big_off;
                break;
            case RECENT:
                drawableId = android.R.drawable.ic_menu_recent_history;
                break;
            case PLACES:
                drawableId = R.drawable.ic_places;
                break;
        }
        return drawableId;
    }
}
