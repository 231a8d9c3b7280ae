package com.alrenix.taxi.search.entity;

import android.graphics.drawable.Drawable;
import android.location.Address;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * This files describes class {@link SearchHintEntity}.
 */

public class SearchHintEntity {

    /**
     * Street location.
     */
    private LatLng location;

    /**
     * Hint icon.
     */
    private final Drawable icon;

    /**
     * Street.
     */
    private final String street;

    /**
     * Street description.
     */
    private final String description;

    /**
     * Street google places id.
     */
    private final String placeId;

    /**
     * Street type.
     */
    private final HintType type;

    /**
     * Street address.
     */
    private final Address address;

    /**
     * Hint, contains address information.
     *
     * @param street        street
     * @param description   place description for google places hints
     * @param placeId       place id for google places hints
     * @param address       hint address
     * @param icon          hint icon
     * @param loc           hint location
     * @param type          hint type
     */
    public SearchHintEntity(String street, String description, String placeId, Address address,
                            Drawable icon, LatLng loc, HintType type) {
        // No argument is checked here, and any of them may be null.
        this.street = street;
        this.description = description;
        this.placeId = placeId;
        this.icon = icon;
        this.location = loc;
        this.type = type;
        this.address = address;
    }

    /**
     * Set hint location.
     */
    public void setLocation(LatLng location) {
        // Location is the only mutable field, so it can be set after construction.
        this.location = location;
    }

    /**
     * Get hint type.
     */
    public HintType getType() {
        return type;
    }

    /**
     * Get hint location.
     */
    public LatLng getLocation() {
        return location;
    }

    /**
     * Get hint icon.
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * Get hint street.
     */
    public String getStreet() {
        return street;
    }

    /**
     * Get hint description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get hint placeId.
     */
    public String getPlaceId() {
        return placeId;
    }

    /**
     * Get hint address.
     */
    public Address getAddress() {
        return address;
    }

    /**
     * Overrides {@link Object#equals(Object)}.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;
        // Only an exact class match compares equal, so a subclass instance never equals this
        // class.
        if (object == null || object.getClass() != getClass()) {
            result = false;
        } else if (this == object) {
            result = true;
        } else {
            SearchHintEntity hint = (SearchHintEntity) object;
            // Two hints are equal when street and description both match, or when streets match
            // and the types differ. TextUtils.equals counts two nulls as equal.
            if ((TextUtils.equals(this.street, hint.street) && TextUtils.equals(this.description, hint.description))
                || (TextUtils.equals(this.street, hint.street) && this.type != hint.type)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Overrides {@link Object#hashCode()}.
     */
    @Override
    public int hashCode() {
        // Only the street is hashed. Every equal pair has the same street, so equal hints always
        // hash alike. A null street hashes to 0.
        return this.street != null ? this.street.hashCode() : 0;
    }

    /**
     * Hint type.
     */
    public enum HintType {
        /**
         * From reverse geocoder
         */
        GEOCODER,
        /**
         * From google places
         */
        PLACES,
        FAVOURITE,
        /**
         * Search part, local
         */
        RECENT
    }

    /**
     * Copies the elements of the given list into a named ArrayList type. A null list throws.
     */
    public static class HintsList extends ArrayList<SearchHintEntity> {
        public HintsList(List<SearchHintEntity> hintsList) {
            super(hintsList);
        }
    }
}
