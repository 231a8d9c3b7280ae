package com.alrenix.taxi.preferences;

/**
 * Normal use or business booker mode.
 */
public enum ApplicationMode {
    NORMAL, BUSINESS_BOOKER;

    public boolean isBusinessBookerEnabled() {
        return this == BUSINESS_BOOKER;
    }
}
