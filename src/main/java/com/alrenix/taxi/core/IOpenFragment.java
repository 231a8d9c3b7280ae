package com.alrenix.taxi.core;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Shows fragments in the host's content_frame.
 */
public interface IOpenFragment {
    /** Shows the fragment on top of the current one; back returns to it. */
    void openFragmentWithBundle(Fragment fragment, Bundle bundle, String tag);

    /** Shows the fragment as the only entry of the back stack. */
    void openFragmentWithBundlePopBackStack(Fragment fragment, Bundle bundle, String tag);

    void closeCurrentFragment();
}
