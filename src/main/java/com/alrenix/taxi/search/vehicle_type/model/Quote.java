/*
 * Gson-filled pair of a vehicle type and a Price. equals and hashCode both compare through fare(),
 * so type and fare are the only fields that decide equality.
 */
package com.alrenix.taxi.search.vehicle_type.model;

import com.google.gson.annotations.SerializedName;

/**
 * The price of a ride in one vehicle type.
 */
public class Quote {

    /**
     * Read from the JSON key vehicle_type; its values map to constants through the SerializedName
     * names in VehicleTypes.
     */
    @SerializedName("vehicle_type")
    private VehicleTypes type;
    private Price price;

    public VehicleTypes getType() {
        return type;
    }

    public Price getPrice() {
        return price;
    }

    /**
     * Equal when the type and fare are.
     */
    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof Quote)) {
            return false;
        }
        Quote quote = (Quote) other;
        return type == quote.type && fare() == quote.fare();
    }

    @Override
    public int hashCode() {
        // Agrees with equals: e.g. a null type with fare 250 hashes to 31 * 0 + 250 = 250.
        return 31 * (type == null ? 0 : type.hashCode()) + fare();
    }

    /**
     * A missing price counts as fare 0, so it equals a price whose fare is 0.
     */
    private int fare() {
        return price == null ? 0 : price.getFare();
    }
}
