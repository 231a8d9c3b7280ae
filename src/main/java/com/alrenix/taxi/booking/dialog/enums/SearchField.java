package com.alrenix.taxi.booking.dialog.enums;

/**
 * The address fields of a booking. toString is the field's label and fromString reads it back.
 */
public enum SearchField {
    FROM("From"), TO("To"), VIA("Via"), BUSINESS_BOOKER_FROM("Business booker from");

    public static final String FIELD_KEY = SearchField.class.getCanonicalName() + "_field";

    private final String label;

    SearchField(final String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Case-insensitive; null or an unknown text gives null.
     */
    public static SearchField fromString(final String text) {
        for (SearchField field : values()) {
            if (field.label.equalsIgnoreCase(text)) {
                return field;
            }
        }
        return null;
    }
}
