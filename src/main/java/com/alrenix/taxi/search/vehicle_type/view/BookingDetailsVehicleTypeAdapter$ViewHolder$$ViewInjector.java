/*
 * BINDS THE FOUR CHILD VIEWS OF A BOOKING DETAILS VEHICLE TYPE ROW TO THE HOLDER'S FIELDS BY ID,
 * CASTING EACH TO ITS WIDGET TYPE. RESET CLEARS THE SAME FIELDS AGAIN.
 */
package com.alrenix.taxi.search.vehicle_type.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class BookingDetailsVehicleTypeAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BookingDetailsVehicleTypeAdapter.ViewHolder target,
                            Object source) {
    View view;
    // EACH LOOKUP FAILS WITH THE QUOTED FIELD NAME WHEN THE ID IS MISSING, SO THE ROW LAYOUT MUST
    // HOLD ALL FOUR IDS.
    view = finder.findRequiredView(source, R.id.quote_tv, "field 'quoteTV'");
    target.quoteTV = (TextView) view;
    view = finder.findRequiredView(source, R.id.eta_tv, "field 'etaTV'");
    target.etaTV = (TextView) view;
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIV'");
    target.iconIV = (ImageView) view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTV'");
    target.nameTV = (TextView) view;
  }

  public static void reset(BookingDetailsVehicleTypeAdapter.ViewHolder target) {
    target.quoteTV = null;
    target.etaTV = null;
    target.iconIV = null;
    target.nameTV = null;
  }
}
