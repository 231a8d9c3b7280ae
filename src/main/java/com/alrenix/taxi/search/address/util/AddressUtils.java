/*
 * Converts addresses between the android Address, the ksoap model Address and the AddressDAO
 * database record, and builds a one-line display string. A DAO reaches the android form by way of
 * the model form. Going to the model, missing fields become "-"; building the display string, a
 * literal "null" counts as empty. The two hint-list converters change the given Address in place
 * so that the feature name ends up in the house number field.
 */
package com.alrenix.taxi.search.address.util;

import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;

import com.alrenix.taxi.db.model.AddressDAO;

import java.util.Locale;

public class AddressUtils {

    /**
     * Placeholder written into model fields when the android Address has no value for them.
     */
    public static final String EMPTY_FIELD = "-";
    public static final String NULL_ADDRESS_VALUE = "null";

    public static String buildAddressStringFromAddress(final Address address) {
        final StringBuilder builder = new StringBuilder();
        final String addressToDisplay;
        Bundle extras = address.getExtras();
        // When the extras carry a true "GOOGLE" flag, the first address line is shown as it is
        // instead of being rebuilt from fields.
        boolean refinedFromGooglePlace = (extras != null && extras.getBoolean("GOOGLE"));
        if(!refinedFromGooglePlace) {
            // Example: feature "Station", street "High St", no locality, sub-admin area "Kent" and
            // postcode "CT1" give "Station, High St, Kent, CT1". Without a postcode the string
            // ends in ", ".
            if(isFeatureNameDifferentToSubThoroughFare(address))
                builder.append(address.getFeatureName()).append(", ");
            if (!isGoogleAddressElementEmpty(address.getThoroughfare()))
                builder.append(address.getThoroughfare()).append(", ");
            if (!isGoogleAddressElementEmpty(address.getLocality())) {
                builder.append(address.getLocality()).append(", ");
            } else if (!isGoogleAddressElementEmpty(address.getSubAdminArea())) {
                builder.append(address.getSubAdminArea()).append(", ");
            }
            if (!isGoogleAddressElementEmpty(address.getPostalCode()))
                builder.append(address.getPostalCode());

            addressToDisplay = builder.toString();
        }else{
            addressToDisplay = address.getAddressLine(0);
        }

        return addressToDisplay;
    }

    /**
     * True when the feature name is present and the house number is either absent or different
     * ignoring case, so feature "12A" with house number "12a" gives false.
     */
    private static boolean isFeatureNameDifferentToSubThoroughFare(final Address address)
    {
        return (!isGoogleAddressElementEmpty(address.getFeatureName()) && !isGoogleAddressElementEmpty(address.getSubThoroughfare()) && !address.getFeatureName().equalsIgnoreCase(address.getSubThoroughfare())) || (!isGoogleAddressElementEmpty(address.getFeatureName()) && isGoogleAddressElementEmpty(address.getSubThoroughfare()));
    }

    /**
     * Treats the literal text "null", in any case, as empty.
     */
    public static boolean isGoogleAddressElementEmpty(final String string) {
        return TextUtils.isEmpty(string) || NULL_ADDRESS_VALUE.equalsIgnoreCase(string);
    }

    /**
     * Only the empty check is used here, so a "null" string is copied over. Town falls back from
     * locality to sub-admin area and then to "-". Android Address.getLatitude and getLongitude
     * throw IllegalStateException when unset, so the address needs coordinates.
     */
    public static com.alrenix.taxi.webservice.ksoap.model.Address convertGoogleAddressToModelAddress(final Address address) {
        com.alrenix.taxi.webservice.ksoap.model.Address convertedAddress = new com.alrenix.taxi.webservice.ksoap.model.Address();
        convertedAddress.setStreetName(!TextUtils.isEmpty(address.getThoroughfare()) ? address.getThoroughfare() : EMPTY_FIELD);
        convertedAddress.setBuildingNameorNumber(!TextUtils.isEmpty(address.getSubThoroughfare()) ? address.getSubThoroughfare() : EMPTY_FIELD);
        convertedAddress.setPostCode(!TextUtils.isEmpty(address.getPostalCode()) ? address.getPostalCode() : EMPTY_FIELD);
        convertedAddress.setTownOrDistrict(!TextUtils.isEmpty(address.getLocality()) ? address.getLocality() : (!TextUtils.isEmpty(address.getSubAdminArea())) ? address.getSubAdminArea() : EMPTY_FIELD);

        com.alrenix.taxi.webservice.ksoap.model.Position fromPosition = new com.alrenix.taxi.webservice.ksoap.model.Position();
        fromPosition.setLatitude(address.getLatitude());
        fromPosition.setLongitude(address.getLongitude());
        convertedAddress.setPosition(fromPosition);

        return convertedAddress;
    }

    public static Address convertModelAddressToGoogleAddress(final com.alrenix.taxi.webservice.ksoap.model.Address address)
    {
        // Fields are copied as they are, "-" placeholders included. The model position must not be
        // null.
        Address convertedAddress = new Address(Locale.getDefault());
        convertedAddress.setThoroughfare(address.getStreetName());
        convertedAddress.setSubThoroughfare(address.getBuildingNameorNumber());
        convertedAddress.setPostalCode(address.getPostCode());
        convertedAddress.setLocality(address.getTownOrDistrict());

        com.alrenix.taxi.webservice.ksoap.model.Position fromPosition = address.getPosition();
        convertedAddress.setLatitude(fromPosition.getLatitude());
        convertedAddress.setLongitude(fromPosition.getLongitude());
        return convertedAddress;
    }

    /**
     * addressDAO must not be null: the DAO converter returns null for it, and that null is then
     * dereferenced.
     */
    public static Address convertAddressDAOtoGoogleAddress(final AddressDAO addressDAO){
        return convertModelAddressToGoogleAddress(convertAddressDAOToModelAddress(addressDAO));
    }

    public static com.alrenix.taxi.webservice.ksoap.model.Address convertAddressDAOToModelAddress(final AddressDAO address)
    {
        // Returns null for a null DAO instead of an empty model.
        com.alrenix.taxi.webservice.ksoap.model.Address convertedAddress = null;
        if (address != null) {
            convertedAddress = new com.alrenix.taxi.webservice.ksoap.model.Address();
            convertedAddress.setStreetName(address.getStreetName());
            convertedAddress.setBuildingNameorNumber(address.getHouseNo());
            convertedAddress.setPostCode(address.getPostCode());
            convertedAddress.setTownOrDistrict(address.getTownOrDistrict());
            com.alrenix.taxi.webservice.ksoap.model.Position fromPosition = new com.alrenix.taxi.webservice.ksoap.model.Position();
            fromPosition.setLatitude(address.getLatitude());
            fromPosition.setLongitude(address.getLongitude());
            convertedAddress.setPosition(fromPosition);
        }
        return convertedAddress;
    }

    /**
     * Changes and returns the same Address. With no house number, the feature name moves into the
     * house number field unless it equals the locality ignoring case: feature "Station" gives
     * house number "Station", and feature "London" with locality "London" leaves it unchanged.
     * With house number "12" and feature "Station" the result is "Station, 12".
     */
    public static Address convertHintListPlacesAddressToAddress(Address address){
        if(TextUtils.isEmpty(address.getSubThoroughfare())){
            boolean featureSameAsLocality = false;
            if(!TextUtils.isEmpty(address.getLocality()) && !TextUtils.isEmpty(address.getFeatureName())){
                featureSameAsLocality = address.getLocality().equalsIgnoreCase(address.getFeatureName());
            }
            if(!featureSameAsLocality){
                address.setSubThoroughfare(address.getFeatureName());
            }
        }else{
            String houseNumber = address.getSubThoroughfare();
            if(!TextUtils.isEmpty(address.getFeatureName()) && !address.getFeatureName().equals(houseNumber)){
                houseNumber = address.getFeatureName() + ", " + houseNumber;
            }
            address.setSubThoroughfare(houseNumber);
        }
        return address;
    }

    /**
     * Unlike the places version, an address with no house number is returned unchanged.
     */
    public static Address convertHintListGeocoderAddressToAddress(Address address) {
        if(!TextUtils.isEmpty(address.getSubThoroughfare())){
            String houseNumber = address.getSubThoroughfare();
            if(!TextUtils.isEmpty(address.getFeatureName()) && !address.getFeatureName().equals(houseNumber)){
                houseNumber = address.getFeatureName() + ", " + houseNumber;
            }
            address.setSubThoroughfare(houseNumber);
        }
        return address;
    }

}
