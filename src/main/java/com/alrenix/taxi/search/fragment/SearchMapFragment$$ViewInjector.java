/*
 * Connects SearchMapFragment's view fields and UI callbacks to an inflated layout. inject looks up
 * each id through the Finder, casts the view into the matching target field, and attaches
 * listeners that pass clicks, list item taps, text changes, editor actions and focus changes on to
 * the target's handler methods. reset sets every view field that inject filled back to null. The
 * fragment calls inject right after inflating and reset from onDestroyView, so its view fields
 * hold views only between those two calls. Every lookup goes through findRequiredView, so a layout
 * missing any of these ids fails inside inject instead of leaving a null field behind.
 */
package com.alrenix.taxi.search.fragment;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class SearchMapFragment$$ViewInjector {
  /**
   * source is the inflated root view; the local view variable is reused for each lookup, so each
   * cast and listener uses the view just found.
   */
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.search.fragment.SearchMapFragment target, Object source) {
    android.view.View view;
    // The description string passed with each lookup names the field and methods that need the id,
    // so a failed lookup reports which binding broke.
    view = finder.findRequiredView(source, R.id.mapView_mv, "field 'mapView_mv'");
    target.mapView_mv = (com.google.android.gms.maps.MapView) view;
    // The hints list gets one item-click listener that passes only the clicked position; the
    // fragment uses it to read the entity from its own adapter.
    view = finder.findRequiredView(source, R.id.hits_list_lv, "field 'listView_lv' and method 'onHintsListItemClick'");
    target.listView_lv = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @SuppressWarnings("unchecked")
          public void onItemClick(android.widget.AdapterView<?> p0, android.view.View p1, int p2, long p3) {
            // The parent view, clicked row view and row id are dropped; only the position reaches
            // the target.
            target.onHintsListItemClick(p2);
          }
      });
    // The balloon is stored as a plain View with no cast, so any layout type works for this id;
    // tapping it opens the nearby-search flow.
    view = finder.findRequiredView(source, R.id.balloon, "field 'balloon_ll' and method 'onShowNearbyClick'");
    target.balloon_ll = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(android.view.View view) {
          target.onShowNearbyClick();
        }
      });
    view = finder.findRequiredView(source, R.id.map_search_info_box_tv, "field 'address_tv'");
    target.address_tv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.attribution, "field 'attribution'");
    target.attribution = (android.widget.TextView) view;
    // The house number box forwards only afterTextChanged; the before and on callbacks are
    // required by TextWatcher but left empty.
    view = finder.findRequiredView(source, R.id.map_search_house_number_et, "field 'house_number_et' and method 'afterHouseNameTextChanged'");
    target.house_number_et = (android.widget.EditText) view;
    ((android.widget.TextView) view).addTextChangedListener(
      new android.text.TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        public void afterTextChanged(android.text.Editable editable) {
          // The Editable is passed as is, so the target sees the full current text after every
          // edit.
          target.afterHouseNameTextChanged(editable);
        }
      });
    view = finder.findRequiredView(source, R.id.map_search_info_box_ll, "field 'searchView'");
    target.searchView = (android.widget.LinearLayout) view;
    // The search box is one view with four bindings: a field, a click handler, an editor-action
    // handler, a focus handler and a text watcher, all attached in the order below.
    view = finder.findRequiredView(source, R.id.map_search_box_et, "field 'searchBox_et', method 'searchBoxClicked', method 'onSearchAction', method 'onFocusChangedMapSearchBox', and method 'afterSearchTextChanged'");
    target.searchBox_et = (android.widget.EditText) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(android.view.View view) {
          target.searchBoxClicked();
        }
      });
    ((android.widget.TextView) view).setOnEditorActionListener(
      new android.widget.TextView.OnEditorActionListener() {
        public boolean onEditorAction(android.widget.TextView v, int actionId, android.view.KeyEvent event) {
          // The target's return value is handed back to the framework, so the fragment decides
          // whether the IME action counts as consumed; the KeyEvent is not passed on.
          return target.onSearchAction(v, actionId);
        }
      });
    view.setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        public void onFocusChange(android.view.View v, boolean hasFocus) {
          // Only the new focus flag is forwarded; the fragment uses it to switch between search
          // mode and normal mode.
          target.onFocusChangedMapSearchBox(hasFocus);
        }
      });
    ((android.widget.TextView) view).addTextChangedListener(
      new android.text.TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        public void afterTextChanged(android.text.Editable editable) {
          // Every edit reaches the target, which decides by text length whether to start a search.
          target.afterSearchTextChanged(editable);
        }
      });
    view = finder.findRequiredView(source, R.id.book_btn, "field 'bookBtn' and method 'onBookButtonClick'");
    target.bookBtn = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(android.view.View view) {
          target.onBookButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.progress_pb, "field 'progressBarPb'");
    // The progress bar is cast to the third-party SmoothProgressBar type, because the fragment
    // calls its progressive start and stop methods.
    target.progressBarPb = (fr.castorflex.android.smoothprogressbar.SmoothProgressBar) view;
    view = finder.findRequiredView(source, R.id.field_tv, "field 'fieldTv'");
    target.fieldTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.search_cancel_iv, "field 'searchCancelIv' and method 'onCancelClick'");
    target.searchCancelIv = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(android.view.View view) {
          target.onCancelClick();
        }
      });
    view = finder.findRequiredView(source, R.id.drawer_iv, "field 'drawerIv' and method 'onDrawerButtonClick'");
    target.drawerIv = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(android.view.View view) {
          target.onDrawerButtonClick();
        }
      });
    // The show-more button gets a click handler here; the fragment may hide it later depending on
    // which address field is being edited.
    view = finder.findRequiredView(source, R.id.show_more_ib, "field 'show_more_ib' and method 'onShowMoreClick'");
    target.show_more_ib = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(android.view.View view) {
          target.onShowMoreClick();
        }
      });
    view = finder.findRequiredView(source, R.id.my_location_button_ib, "field 'myLocation_ib' and method 'onMyLocationButtonClick'");
    target.myLocation_ib = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(android.view.View view) {
          target.onMyLocationButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.marker_location_button_ib, "field 'markerLocation_ib' and method 'onMarkerLocationButtonClick'");
    target.markerLocation_ib = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(android.view.View view) {
          target.onMarkerLocationButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.viewfinder_iv, "field 'viewfinder_iv'");
    target.viewfinder_iv = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.search_clear_iv, "field 'searchClearIv' and method 'onClearClick'");
    target.searchClearIv = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(android.view.View view) {
          target.onClearClick();
        }
      });
    view = finder.findRequiredView(source, R.id.map_logo, "field 'mapLogoIv'");
    target.mapLogoIv = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.search_progress_pb, "field 'searchProgressBar'");
    target.searchProgressBar = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.vehicle_type_selection_view, "field 'vehicleTypeSelectionView'");
    // The vehicle type selector is a custom view class; the fragment wires its listeners itself
    // once preferences arrive.
    target.vehicleTypeSelectionView = (com.alrenix.taxi.search.vehicle_type.view.VehicleTypeSelectionView) view;
    // The quote button gets only a click handler and no field, which is why the fragment finds it
    // separately by id and reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.quote_btn, "method 'onQuoteButtonClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(android.view.View view) {
          target.onQuoteButtonClick();
        }
      });
  }
  /**
   * Clears the same view fields inject assigned, in the same order; listeners stay attached to the
   * views themselves and are not removed here.
   */
  public static void reset(com.alrenix.taxi.search.fragment.SearchMapFragment target) {
    target.mapView_mv = null;
    target.listView_lv = null;
    target.balloon_ll = null;
    target.address_tv = null;
    target.attribution = null;
    target.house_number_et = null;
    target.searchView = null;
    target.searchBox_et = null;
    target.bookBtn = null;
    target.progressBarPb = null;
    target.fieldTv = null;
    target.searchCancelIv = null;
    target.drawerIv = null;
    target.show_more_ib = null;
    target.myLocation_ib = null;
    target.markerLocation_ib = null;
    target.viewfinder_iv = null;
    target.searchClearIv = null;
    target.mapLogoIv = null;
    target.searchProgressBar = null;
    target.vehicleTypeSelectionView = null;
  }
}
