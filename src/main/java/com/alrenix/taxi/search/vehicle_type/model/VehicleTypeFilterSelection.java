/*
 * Serializable value describing one selectable vehicle type filter with its display name, ETA text
 * and quote text, built through the nested Builder. The builder collects the four values in any
 * order and build passes itself to the private constructor, which copies them through the setters;
 * unset values stay null. Identity for equality is the vehicle type alone.
 */
package com.alrenix.taxi.search.vehicle_type.model;

import java.io.Serializable;

public class VehicleTypeFilterSelection implements Serializable {

    private String name;
    private String eta;
    private String quote;
    private VehicleTypes type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEta() {
        return eta;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public VehicleTypes getType() {
        return type;
    }

    public void setType(VehicleTypes type) {
        this.type = type;
    }

    /**
     * Two selections with the same type but different ETA or quote text are equal; getType must be
     * non-null on this object and the argument must be of this class for the cast to succeed.
     */
    @Override
    public boolean equals(Object comparisonObject) {
        VehicleTypeFilterSelection other = (VehicleTypeFilterSelection) comparisonObject;
        return getType().equals(other.getType());
    }

    public static final class Builder {
        private String name;
        private String eta;
        private String quote;
        private VehicleTypes type;

        public Builder() {
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder eta(String val) {
            eta = val;
            return this;
        }

        public Builder quote(String val) {
            quote = val;
            return this;
        }

        public Builder type(VehicleTypes val) {
            type = val;
            return this;
        }

        public VehicleTypeFilterSelection build() {
            return new VehicleTypeFilterSelection(this);
        }
    }

    private VehicleTypeFilterSelection(Builder builder) {
        setName(builder.name);
        setEta(builder.eta);
        setType(builder.type);
        setQuote(builder.quote);
    }
}
