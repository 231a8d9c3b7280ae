/*
 * Looks up vehicle_type_recyclerview in source and stores it in the view's RecyclerView field;
 * reset sets it back to null. A missing id makes findRequiredView throw.
 */
package com.alrenix.taxi.search.vehicle_type.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class VehicleTypeSelectionView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VehicleTypeSelectionView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vehicle_type_recyclerview, "field 'vehicleTypeRecyclerView'");
    target.vehicleTypeRecyclerView = (RecyclerView) view;
  }

  public static void reset(VehicleTypeSelectionView target) {
    target.vehicleTypeRecyclerView = null;
  }
}
