package com.alrenix.taxi.core;

/**
 * Hides the soft keyboard of the host activity.
 */
public interface IHideSoftwareKeyboard {
    void hideSoftwareKeyboard();
}
