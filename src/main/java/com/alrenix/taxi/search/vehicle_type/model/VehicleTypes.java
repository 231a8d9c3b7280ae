/*
 * Gson maps each JSON value to the constant whose SerializedName matches, e.g. "five_seats" to
 * FIVE_SEATS. A value with no matching constant yields null.
 */
package com.alrenix.taxi.search.vehicle_type.model;

import com.google.gson.annotations.SerializedName;

/**
 * Vehicle types; on the wire the lower-case constant name.
 */
public enum VehicleTypes {
    @SerializedName("saloon") SALOON,
    @SerializedName("estate") ESTATE,
    @SerializedName("executive") EXECUTIVE,
    /**
     * The Java name is spelled out, while VehicleTypeUtils maps the display name "5 Seats" to it.
     * Renaming a constant leaves its wire value unchanged, but it does change name(), which marker
     * titles use.
     */
    @SerializedName("five_seats") FIVE_SEATS,
    @SerializedName("six_seats") SIX_SEATS,
    @SerializedName("seven_seats") SEVEN_SEATS,
    @SerializedName("eight_seats") EIGHT_SEATS,
    @SerializedName("mpv") MPV,
    @SerializedName("mini_bus") MINI_BUS,
    @SerializedName("wheel_chair") WHEEL_CHAIR,
    @SerializedName("male") MALE,
    @SerializedName("female") FEMALE,
    @SerializedName("pets") PETS,
    @SerializedName("account") ACCOUNT,
    @SerializedName("baby_seats") BABY_SEATS,
    @SerializedName("low_car") LOW_CAR,
    @SerializedName("black_cab") BLACK_CAB,
    @SerializedName("push_chair") PUSH_CHAIR,
    @SerializedName("limousine") LIMOUSINE,
    @SerializedName("credit_card") CREDIT_CARD,
    /**
     * ALL is the one constant that VehicleTypeResourceUtils tints with its own colour instead of
     * by position.
     */
    @SerializedName("all") ALL
}
