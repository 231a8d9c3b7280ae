package com.alrenix.taxi.search.callback;

/**
 * Shows or hides the hint list; the visibility is a View constant.
 */
public interface IOnListVisibilityChangedListener {
    void setListVisibility(int visibility);
}
