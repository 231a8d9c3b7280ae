package com.alrenix.taxi.search.vehicle_type.model;

import com.google.gson.annotations.SerializedName;

/**
 * Vehicle statuses; on the wire the lower-case constant name.
 */
public enum VehicleStatuses {
    @SerializedName("free") FREE,
    @SerializedName("clearing") CLEARING,
    @SerializedName("busy") BUSY,
    @SerializedName("offline") OFFLINE
}
