package com.alrenix.taxi.core;

import com.alrenix.taxi.preferences.ApplicationMode;

/**
 * Told after the stored application mode changed.
 */
public interface IOnApplicationModeChanged {
    void changeApplicationMode(ApplicationMode mode);
}
