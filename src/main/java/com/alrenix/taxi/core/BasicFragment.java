package com.alrenix.taxi.core;

import android.app.Fragment;

/**
 * The base of the app's screens shown in MainActivity's content_frame.
 */
public abstract class BasicFragment extends Fragment {
}
