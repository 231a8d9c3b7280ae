package com.alrenix.taxi.booking;

/**
 * Told when every required field was highlighted once.
 */
public interface IOnRequiredViewAnimationFinished {
    void onFinish();
}
