/*
 * Binds the views of an inflated BookingFragment layout to the fragment's fields and wires click
 * handlers to its methods. inject looks up each view by resource id through the ButterKnife
 * Finder, casts it to the field's declared type and, for clickable views, installs a listener that
 * forwards to the matching fragment method. reset nulls the bound fields so the fragment stops
 * referring to the views. It must follow inject on the same target, and neither method keeps state
 * of its own.
 */
package com.alrenix.taxi.booking.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.core.ui.BookingSeparator;
import com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText;
import com.alrenix.taxi.search.vehicle_type.view.BookingDetailsVehicleTypeSelectionView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class BookingFragment$$ViewInjector {
  /**
   * Each required lookup uses findRequiredView, whose description string names the field and
   * method for the error raised when the id is missing from the layout. Lookups run in a fixed
   * order, and each cast must match the view class in the layout, or a ClassCastException stops
   * binding partway through.
   */
  public static void inject(ButterKnife.Finder finder, final BookingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.when_bdv, "field 'whenBdv' and method 'onWhenClick'");
    target.whenBdv = (BookingDetailView) view;
    // The listener ignores the clicked view and only calls onWhenClick; every other clickable
    // binding below follows the same pattern.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onWhenClick();
        }
      });
    view = finder.findRequiredView(source, R.id.to_bdv, "field 'toBdv' and method 'onToClick'");
    target.toBdv = (BookingDetailView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onToClick();
        }
      });
    view = finder.findRequiredView(source, R.id.from_bdv, "field 'fromBdv' and method 'onFromClick'");
    target.fromBdv = (BookingDetailView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onFromClick();
        }
      });
    view = finder.findRequiredView(source, R.id.via_bdv, "field 'viaBdv' and method 'onViaClick'");
    target.viaBdv = (BookingDetailView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onViaClick();
        }
      });
    view = finder.findRequiredView(source, R.id.notes_bdv, "field 'notesBdv'");
    target.notesBdv = (BookingDetailView) view;
    view = finder.findRequiredView(source, R.id.vehicle_pref_bdv, "field 'vehiclePrefBdv'");
    target.vehiclePrefBdv = (BookingDetailsVehicleTypeSelectionView) view;
    view = finder.findRequiredView(source, R.id.payment_bdv, "field 'paymentBdv'");
    target.paymentBdv = (BookingDetailView) view;
    view = finder.findRequiredView(source, R.id.progress_pb, "field 'progressBarPb'");
    target.progressBarPb = (SmoothProgressBar) view;
    view = finder.findRequiredView(source, R.id.progress_details_pb, "field 'progressDetailsPb'");
    target.progressDetailsPb = (SmoothProgressBar) view;
    view = finder.findRequiredView(source, R.id.details_ll, "field 'detailsLl'");
    target.detailsLl = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.details_bs, "field 'detailsBs' and method 'onDetailsClick'");
    target.detailsBs = (BookingSeparator) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onDetailsClick();
        }
      });
    view = finder.findRequiredView(source, R.id.profile_name_pet, "field 'name_pet'");
    target.name_pet = (ProfileDeactivatableEditText) view;
    view = finder.findRequiredView(source, R.id.profile_phone_pet, "field 'phone_pet'");
    target.phone_pet = (ProfileDeactivatableEditText) view;
    view = finder.findRequiredView(source, R.id.profile_email_pet, "field 'email_pet'");
    target.email_pet = (ProfileDeactivatableEditText) view;
    view = finder.findRequiredView(source, R.id.quote_disclaimer, "field 'quoteDisclaimer'");
    target.quoteDisclaimer = (TextView) view;
    // book_btn is optional: findOptionalView yields null when the layout has no such id, so
    // bookBtn may be null and the fragment checks it before each use.
    view = finder.findOptionalView(source, R.id.book_btn);
    target.bookBtn = (Button) view;
    // footer_rl is bound only for its click handler and no field receives it, so reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.footer_rl, "method 'onFooterClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onFooterClick();
        }
      });
  }
  /**
   * Nulls every field that inject assigned, including the optional bookBtn; the click listeners
   * stay attached to the views themselves.
   */
  public static void reset(BookingFragment target) {
    target.whenBdv = null;
    target.toBdv = null;
    target.fromBdv = null;
    target.viaBdv = null;
    target.notesBdv = null;
    target.vehiclePrefBdv = null;
    target.paymentBdv = null;
    target.progressBarPb = null;
    target.progressDetailsPb = null;
    target.detailsLl = null;
    target.detailsBs = null;
    target.name_pet = null;
    target.phone_pet = null;
    target.email_pet = null;
    target.quoteDisclaimer = null;
    target.bookBtn = null;
  }
}
