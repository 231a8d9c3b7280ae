package com.alrenix.taxi.booking;

/**
 * A field that can be highlighted as required.
 */
public interface IRequiredViewAnimation {
    void setRequiredHighlight(boolean highlighted);
}
