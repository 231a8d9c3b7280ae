/*
 * CONNECTS THE SELECTION VIEW'S RECYCLER VIEW FIELD TO THE VIEW WITH ITS ID, AND CLEARS IT ON
 * RESET. THE LOOKUP FAILS WITH THE FIELD NAME IF THE ID IS ABSENT.
 */
package com.alrenix.taxi.search.vehicle_type.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class BookingDetailsVehicleTypeSelectionView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BookingDetailsVehicleTypeSelectionView target,
                            Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vehicle_type_rv, "field 'vehicleTypeRecyclerView'");
    target.vehicleTypeRecyclerView = (RecyclerView) view;
  }

  public static void reset(BookingDetailsVehicleTypeSelectionView target) {
    target.vehicleTypeRecyclerView = null;
  }
}
