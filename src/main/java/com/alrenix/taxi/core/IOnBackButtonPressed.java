package com.alrenix.taxi.core;

/**
 * A screen that may handle the back button itself.
 */
public interface IOnBackButtonPressed {
    /** True when the press was handled here. */
    boolean hasOwnBackButtonTask();
}
