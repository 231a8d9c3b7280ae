/*
 * Turns a place details result into an android Address. The Address gets a locale built from
 * string resources for language and country, then the place name, then coordinates from the
 * geometry. Each address component is then matched by its type list, through arrayContains,
 * against the type names kept in ComponentTypes, and its long name fills the matching Address
 * field.
 */
package com.alrenix.taxi.search.nearby.net.model.converter;

import android.content.res.Resources;
import android.location.Address;
import android.text.TextUtils;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.nearby.net.model.AddressComponent;
import com.alrenix.taxi.search.nearby.net.model.DetailResults;

import java.util.Locale;

public class DetailConverter {

    /**
     * Each constant carries the exact type string found in a component's type list, and toString
     * returns that string for matching.
     */
    private enum ComponentTypes {
        POSTAL_CODE("postal_code"),
        POSTAL_TOWN("postal_town"),
        STREET("route"),
        STREET_NUMBER("street_number");

        ComponentTypes(String typeName) {
            this.name = typeName;
        }

        @Override
        public String toString() {
            return name;
        }

        private final String name;
    }

    public static Address convertDetailResultToAddress(DetailResults detailed) {
        Resources res = TaxiApplication.getContext().getResources();
        Address result = new Address(
                new Locale(
                        res.getString(R.string.language_code_iana),
                        res.getString(R.string.country_code_iso_3166_alpha_2))
        );
        // The place name goes into both subThoroughfare and featureName.
        result.setSubThoroughfare(detailed.getName());
        result.setFeatureName(detailed.getName());
        result.setLatitude(detailed.getGeometry().getLocation().getLat());
        result.setLongitude(detailed.getGeometry().getLocation().getLng());

        // parse address components
        for (AddressComponent component : detailed.getAddressComponents()) {
            String value = component.getLongName();
            // Types are tested in a fixed order and only the first match counts, so a component
            // listing both postal_code and route sets only the postal code.
            if (arrayContains(component.getTypes(), ComponentTypes.POSTAL_CODE.toString())) {
                result.setPostalCode(value);
            } else if (arrayContains(component.getTypes(), ComponentTypes.POSTAL_TOWN.toString())) {
                result.setLocality(value);
            } else if (arrayContains(component.getTypes(), ComponentTypes.STREET.toString())) {
                result.setThoroughfare(value);
            } else if (arrayContains(component.getTypes(), ComponentTypes.STREET_NUMBER.toString())
                    && TextUtils.isEmpty(result.getFeatureName())) {
                // don't overwrite address field name
                result.setFeatureName(value);
            }
        }
        return result;
    }

    /**
     * Linear scan that stops at the first equal element; an empty array gives false.
     */
    private static boolean arrayContains(String[] types, String property) {
        boolean result = false;
        for (String el : types) {
            if (el.equals(property)) {
                result = true;
                break;
            }
        }
        return result;
    }

}
