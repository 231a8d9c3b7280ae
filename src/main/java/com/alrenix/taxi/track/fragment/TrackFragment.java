package com.alrenix.taxi.track.fragment;

import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOnBackButtonPressed;

/**
 * The booking tracking screen. Nothing opens it yet; MainActivity only asks it about back.
 */
public class TrackFragment extends BasicFragment implements IOnBackButtonPressed {

    public static final String TRACK_TAG = TrackFragment.class.getCanonicalName() + "_tag";

    @Override
    public boolean hasOwnBackButtonTask() {
        return false;
    }
}
