/*
 * Binds the ViewHolder's four view fields by id through ButterKnife's Finder, and reset sets each
 * of them back to null. inject must run before the holder uses its views. findRequiredView throws
 * when an id is missing from source, naming the field in the message.
 */
package com.alrenix.taxi.search.vehicle_type.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class VehicleTypeAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VehicleTypeAdapter.ViewHolder target, Object source) {
    View view;
    // The cast to TextView fails if the layout puts another view class under this id.
    view = finder.findRequiredView(source, R.id.eta_tv, "field 'etaTV'");
    target.etaTV = (TextView) view;
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIV'");
    target.iconIV = (ImageView) view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTV'");
    target.nameTV = (TextView) view;
    // selectionIndicator is a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.selection_view, "field 'selectionIndicator'");
    target.selectionIndicator = view;
  }

  public static void reset(VehicleTypeAdapter.ViewHolder target) {
    target.etaTV = null;
    target.iconIV = null;
    target.nameTV = null;
    target.selectionIndicator = null;
  }
}
