package com.alrenix.taxi.profile.validation;

/**
 * Checks the text of one profile field.
 */
public interface FieldValidator {
    /** The string resource of the error, or 0 when the text is valid. */
    int validate(String text);
}
