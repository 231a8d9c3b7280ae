/*
 * Looks up the map and favourites drawer items in the given source and stores them on
 * MainActivity; reset clears them again.
 */
package com.alrenix.taxi.core;

import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.navigation.drawer.view.DrawerItemView;

/**
 * Binds the two drawer items whose visibility MainActivity sets.
 */
public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    // findRequiredView fails when the view is absent, and the cast needs a DrawerItemView at that
    // id.
    view = finder.findRequiredView(source, R.id.map_item_ll, "field 'mapItemLl'");
    target.mapItemLl = (DrawerItemView) view;
    view = finder.findRequiredView(source, R.id.favourites_item_ll, "field 'favouritesItemLl'");
    target.favouritesItemLl = (DrawerItemView) view;
  }

  public static void reset(MainActivity target) {
    // Clearing drops the view references so the activity no longer holds them.
    target.mapItemLl = null;
    target.favouritesItemLl = null;
  }
}
