package com.alrenix.taxi.search.action;

import com.alrenix.taxi.booking.dialog.enums.SearchField;

/**
 * What the map screen does with the chosen address. Travels through a Bundle as its name.
 */
public enum ActionType {
    ACTION_UNSET, SAVE_ADDRESS, SET_DEFAULT_FROM;

    public static final String ACTION_TYPE_KEY = ActionType.class.getCanonicalName() + "_actionType";

    /**
     * A null name gives ACTION_UNSET.
     */
    public static ActionType fromString(final String name) {
        return name == null ? ACTION_UNSET : valueOf(name);
    }

    /**
     * The business booker's pickup becomes the default pickup; any other field is saved into the
     * detailed booking.
     */
    public static ActionType getActionTypeBasedOnSearchField(final SearchField field) {
        if (field == null) {
            return ACTION_UNSET;
        }
        return field == SearchField.BUSINESS_BOOKER_FROM ? SET_DEFAULT_FROM : SAVE_ADDRESS;
    }
}
