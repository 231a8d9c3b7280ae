package com.alrenix.taxi.core;

/**
 * Restarts the idle timer after the user did something.
 */
public interface IOnUserInteraction {
    void onResetIdleTimer();
}
