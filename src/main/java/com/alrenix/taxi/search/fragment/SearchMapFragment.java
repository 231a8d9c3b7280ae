/*
 * Runs the map screen where the user picks an address for a booking: map, search box with a hint
 * list, address and house-number panel, book and quote buttons, and a vehicle-type selector. The
 * chosen address, house number, booking, hint-list visibility and flags live in a parcelable
 * SearchMapFragmentState that is saved and restored across recreation. The calls must come in this
 * order: onAttach starts three SpiceManagers and gets the RestBackend, onCreate reads the
 * arguments into field, action and state, onCreateView binds the views and asks for location
 * permission, onActivityCreated creates the map, and onMapCreated builds the MapController,
 * applies a default address, draws the radius and fetches preferences. Geocoding and place results
 * come in through handleAddressUpdate, which also decides whether booking is allowed. Vehicle
 * positions are polled from the REST availability endpoint and drawn as markers.
 */
package com.alrenix.taxi.search.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.controller.BookingProcessController;
import com.alrenix.taxi.booking.controller.CroutonManager;
import com.alrenix.taxi.booking.controller.ProcessType;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.net.contract.IBookRequestListener;
import com.alrenix.taxi.booking.net.contract.IPreferencesRequestListener;
import com.alrenix.taxi.booking.net.listener.BookSpiceRequestListener;
import com.alrenix.taxi.booking.net.listener.PreferencesSpiceListener;
import com.alrenix.taxi.booking.net.request.BookSpiceRequest;
import com.alrenix.taxi.booking.net.request.PreferencesSpiceRequest;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IHideSoftwareKeyboard;
import com.alrenix.taxi.core.IMapListener;
import com.alrenix.taxi.core.IOnBackButtonPressed;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.spice.CachedSpiceService;
import com.alrenix.taxi.core.spice.OfflineSpiceService;
import com.alrenix.taxi.core.spice.UncachedParallelSpiceService;
import com.alrenix.taxi.credit_card.CreditCardManager;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.BusinessBookerFragment;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;
import com.alrenix.taxi.search.action.ActionFactory;
import com.alrenix.taxi.search.action.ActionType;
import com.alrenix.taxi.search.action.contract.IAction;
import com.alrenix.taxi.search.action.contract.IActionExecutor;
import com.alrenix.taxi.search.adapter.HintsAdapter;
import com.alrenix.taxi.search.address.runnables.AddressUpdated;
import com.alrenix.taxi.search.address.runnables.AddressUpdater;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.spice.byname.GeocoderManager;
import com.alrenix.taxi.search.address.util.AddressManager;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.callback.IOnListVisibilityChangedListener;
import com.alrenix.taxi.search.callback.IOnShowMore;
import com.alrenix.taxi.search.controler.MapActions;
import com.alrenix.taxi.search.controler.MapController;
import com.alrenix.taxi.search.controler.MapViewLifecycleHelper;
import com.alrenix.taxi.search.controler.location.LocationProviderWrapper;
import com.alrenix.taxi.search.controler.location.selector.ILocationSelectionMode;
import com.alrenix.taxi.search.controler.location.selector.LocationSelectionModeFactory;
import com.alrenix.taxi.search.dialog.AlertDialogFactory;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.nearby.contract.INearbySearchHandler;
import com.alrenix.taxi.search.nearby.fragment.NearbyPlacesDialogFragment;
import com.alrenix.taxi.search.nearby.net.contract.IListenForPlaceDetails;
import com.alrenix.taxi.search.search.SearchManager;
import com.alrenix.taxi.search.search.feedback.SearchFeedbackManager;
import com.alrenix.taxi.search.validator.OutOfBoundsForFieldValidator;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory;
import com.alrenix.taxi.search.vehicle_type.IMapPositionChangedListener;
import com.alrenix.taxi.search.vehicle_type.IVehiclePositionsPeriodicalUpdateListener;
import com.alrenix.taxi.search.vehicle_type.IVehicleTypeChangeListener;
import com.alrenix.taxi.search.vehicle_type.VehicleMarkerFactory;
import com.alrenix.taxi.search.vehicle_type.VehicleTypeUtils;
import com.alrenix.taxi.search.vehicle_type.VehicleUtils;
import com.alrenix.taxi.search.vehicle_type.model.ETASingleton;
import com.alrenix.taxi.search.vehicle_type.model.Vehicle;
import com.alrenix.taxi.search.vehicle_type.model.VehicleStatuses;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypes;
import com.alrenix.taxi.search.vehicle_type.view.VehicleTypeSelectionView;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.alrenix.taxi.ws.rest.RestBackend;
import com.alrenix.taxi.ws.rest.model.request.AvailabilityBody;
import com.alrenix.taxi.ws.rest.model.response.ResponseAvailability;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

import de.keyboardsurfer.android.widget.crouton.Style;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RuntimePermissions
public class SearchMapFragment extends BasicFragment implements BookingProcessController.CollectiveProcessListener,
        CroutonManager.CroutonTapListener, IBookRequestListener,
        IPreferencesRequestListener, IMapListener, IOnBackButtonPressed, IActionExecutor, IOnAddressUpdateListener,
        IOnListVisibilityChangedListener, TouchableWrapper.OnMapScrollListener, TouchableWrapper.OnMapTouchedListener,
        INearbySearchHandler, IListenForPlaceDetails,
        SearchManager.SearchProcessListener, SearchFeedbackManager.ISearchFeedback, IMapPositionChangedListener,
        IVehiclePositionsPeriodicalUpdateListener, IVehicleTypeChangeListener {

    /**
     * Public tag made from the canonical class name plus "_tag", for callers that add or find this
     * fragment by tag.
     */
    public static final String SEARCH_MAP_TAG = SearchMapFragment.class.getCanonicalName() + "_tag";

    /**
     * Bundle key under which onSaveInstanceState stores the whole state parcel and restoreState
     * reads it back.
     */
    private static final String STATE_PERSISTENCE_KEY = SearchMapFragment.class.getCanonicalName() + "_statePersistence";

    /**
     * Bundle key for the map's own saved state; it carries MapController's name although this
     * fragment writes and reads it.
     */
    private static final String MAP_BUNDLE_PERSISTENCE_KEY = MapController.class.getCanonicalName() + "_mapBundle";

    /**
     * Three request managers: the cached one runs booking requests and has its cache cleared after
     * a successful booking; the uncached parallel one serves address lookups, preferences and
     * pending-listener reattachment; the offline one is handed to GeocoderManager. All three start
     * in onAttach and stop in onDetach.
     */
    private final SpiceManager bookingSpiceManager = new SpiceManager(CachedSpiceService.class),
            spiceManager = new SpiceManager(UncachedParallelSpiceService.class),
            offlineSpiceManager = new SpiceManager(OfflineSpiceService.class);

    /**
     * Shared preference wrapper read for the vehicle-type filter, business booker mode and vehicle
     * preference lists.
     */
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

    /**
     * These view fields are filled by the view injector after inflation and set to null in
     * onDestroyView, so callbacks that can run outside that window check them for null first.
     */
    protected MapView mapView_mv;
    protected ListView listView_lv;
    protected View balloon_ll;
    protected TextView address_tv;
    protected TextView attribution;
    protected EditText house_number_et;
    protected LinearLayout searchView;
    protected EditText searchBox_et;
    protected Button bookBtn;
    protected SmoothProgressBar progressBarPb;
    protected TextView fieldTv;
    protected ImageView searchCancelIv;
    protected ImageView drawerIv;

    protected ImageButton show_more_ib;

    protected ImageButton myLocation_ib;
    protected ImageButton markerLocation_ib;

    protected ImageView viewfinder_iv;
    protected ImageView searchClearIv;
    protected ImageView mapLogoIv;
    protected ProgressBar searchProgressBar;

    protected VehicleTypeSelectionView vehicleTypeSelectionView;

    /**
     * Created in setupMapController; it owns the MapView lifecycle, and the lifecycle callbacks
     * below forward to it.
     */
    private MapViewLifecycleHelper mapViewLifecycleHelper;
    /**
     * Null until onMapCreated, which is why most map-related handlers check it first.
     */
    private MapController mapController;

    private IHideSoftwareKeyboard hideKeyboardListener;
    private BookingProcessController bookingProcessController;
    private CroutonManager croutonManager;

    /**
     * Built in onCreate from actionType with this fragment as its argument, and run when the book
     * button passes validation.
     */
    private IAction action;

    private IOnShowMore showMoreClick;

    /**
     * Which address this screen edits. configureViewAccordingToField sets it from the arguments or
     * defaults it to FROM, and validateBooking sets it back to null once a booking process starts.
     */
    private SearchField field;

    /**
     * Saved map state, kept so that a later initMapController call triggered by the permission
     * grant can hand the same bundle to the controller.
     */
    private Bundle exclusiveMapBundle;
    /**
     * Business booker state passed in the arguments; only set when BB_FRAGMENTS_STATE_KEY is
     * present, and setDefaultFromAddress writes the chosen address into it.
     */
    private Bundle previousFragmentState;

    /**
     * Replaced as a whole by restoreState, so other objects should read it through the field
     * rather than keep their own reference.
     */
    private SearchMapFragmentState state = new SearchMapFragmentState();

    private boolean isDetailsVisible = false;

    private LocationProviderWrapper locationProviderWrapper;

    private RestBackend restBackend;

    /**
     * Stays ACTION_UNSET unless the arguments name an action type.
     */
    private ActionType actionType = ActionType.ACTION_UNSET;

    /**
     * Found by id in initialiseQuotesButton before injection, because the injector binds only a
     * click handler for this button and no field.
     */
    private Button quotesButton;

    private SearchManager searchManager;

    /**
     * Outer wrapper that reports map touches and scrolls; it is created only while the state says
     * the map has not been touched yet.
     */
    private TouchableWrapper touchView;
    /**
     * True when setupMapController received a saved bundle; passed to the location selection mode
     * so it can act differently after recreation.
     */
    private boolean isAfterRotation;
    /**
     * Cleared by onStartMapScroll and set again by onEndMapScroll; while it is false, map moves
     * and vehicle refreshes hide the book button and balloon again.
     */
    private boolean showMapControls = true; // flag to know when map controls are not visible

    /**
     * Set only when showLocationDialog runs after the coarse location grant; it controls whether a
     * location provider is created and whether map start and stop are forwarded.
     */
    private boolean isLocationPermissionGranted;
    Thread thread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The crouton manager is created before the arguments are read, so onSaveInstanceState and
        // onViewCreated can always use it.
        super.onCreate(savedInstanceState);

        croutonManager = new CroutonManager(getActivity(), this);

        Bundle bundle = getArguments();

        if(bundle != null) {
            // Field and action type arrive as strings under their own keys and are turned into
            // enums by their fromString methods.
            field = SearchField.fromString(bundle.getString(SearchField.FIELD_KEY));
            actionType = ActionType.fromString(bundle.getString(ActionType.ACTION_TYPE_KEY));
            isDetailsVisible = bundle.getBoolean(BookingFragment.IS_DETAILS_VISIBLE_KEY);

            // An address passed in is converted to an android Address and put into state, so
            // onResume and handleAddressUpdate show it before any geocoding runs.
            Address passedAddress = (Address) bundle.getSerializable(Address.ADDRESS_KEY);
            if(passedAddress != null) {
                state.setAddress(AddressUtils.convertModelAddressToGoogleAddress(passedAddress));
            }

            // The business booker state is copied only when its key exists, which leaves
            // previousFragmentState null on other entry paths.
            if (bundle.containsKey(BusinessBookerFragment.BB_FRAGMENTS_STATE_KEY)) {
                previousFragmentState = bundle.getBundle(BusinessBookerFragment.BB_FRAGMENTS_STATE_KEY);
            }
        }

        // The booking is built from the arguments and the saved state even when there are no
        // arguments, so state always holds a booking after onCreate.
        state.setBooking(Booking.getInstance(getActivity(), getArguments(), savedInstanceState));

        // The action is chosen only after actionType may have been overwritten by the arguments,
        // so the default ACTION_UNSET applies only when none was passed.
        action = ActionFactory.getAction(this, actionType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        croutonManager.saveCroutonState(outState);

        // The map bundle is saved only once onMapCreated has built the controller; before that,
        // setupMapController later finds no map bundle.
        if(mapController != null) {
            outState.putBundle(MAP_BUNDLE_PERSISTENCE_KEY, mapController.getSaveInstanceStateBundle());
        }

        // The whole state goes in as one parcel, including the booking, address, house number,
        // hint visibility and booking flag.
        outState.putParcelable(STATE_PERSISTENCE_KEY, state);
    }

    /**
     * Restores the state parcel and pushes the hint visibility, address and house number into the
     * freshly bound views, so it must run after injection.
     */
    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            state = savedInstanceState.getParcelable(STATE_PERSISTENCE_KEY);

            setListVisibility(state.getHintsListVisibility());
            if(state.getAddress() != null) {
                setAddressTv(state.getAddress());
            }
            setHouseNumber(state.getHouseNumber());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with AppTheme through a cloned inflater, whatever theme the
        // hosting activity uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        View rootView = localInflater.inflate(R.layout.fragment_map_search, container, false);

        // This runs before injection and relies on restBackend, which onAttach has already set.
        initialiseQuotesButton(rootView);

        ButterKnife.inject(this, rootView);

        // Restore comes first; configureViewAccordingToField then sets field again from the
        // arguments, so a restored state never overrides which field is edited.
        restoreState(savedInstanceState);
        configureViewAccordingToField();

        // The permission helper calls showLocationDialog directly when coarse location is already
        // granted; otherwise it asks for the permission and reports back through
        // onRequestPermissionsResult.
        SearchMapFragmentPermissionsDispatcher.showLocationDialogWithCheck(this);

        // The touch wrapper is added only while the map is untouched, so after recreating a
        // fragment whose map was already touched, no scroll or touch callbacks arrive and the
        // controls are no longer hidden during scrolls.
        if (!state.isMapTouched()) {
            touchView = new TouchableWrapper(getActivity(), this, this);
            touchView.addView(rootView);
            rootView = touchView;
        }

        return rootView;
    }

    private void initialiseQuotesButton(View rootView) {
        quotesButton = (Button) rootView.findViewById(R.id.quote_btn);

        // Quotes are shown only when REST is enabled and quotes are turned on in configuration;
        // otherwise the button and its divider are removed from the layout.
        if(restBackend.isRestEnabled() && AppConfigurationManager.isQuotesEnabled(TaxiApplication.getContext())) {
            String quoteButtonString = getString(R.string.quote);
            SpannableString quotesSpanString = new SpannableString(quoteButtonString);
            // The label is styled in three overlapping spans: bold before the first "(", smaller
            // text from "(" to the end, and italic from index 6 to the end. For "Quotes (beta)",
            // "(" is at 7, so 0–7 is bold, 7–13 is small, and 6–13 is italic. The string must
            // contain "(" and have at least six characters for these offsets to be valid.
            quotesSpanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.small_text)),
                    quoteButtonString.indexOf("("), quoteButtonString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            quotesSpanString.setSpan(new StyleSpan(Typeface.ITALIC), 6, quotesSpanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            quotesSpanString.setSpan(new StyleSpan(Typeface.BOLD), 0, quoteButtonString.indexOf("("), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            quotesButton.setText(quotesSpanString);
        }
        else {
            View divider = rootView.findViewById(R.id.quote_btn_divider);
            divider.setVisibility(View.GONE);
            quotesButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One adapter is shared: GeocoderManager fills it with results and the list view shows
        // them.
        HintsAdapter adapter = new HintsAdapter(getActivity(), this);

        // getAddressValidator uses field, which configureViewAccordingToField already set during
        // onCreateView.
        GeocoderManager geocoderManager = new GeocoderManager(spiceManager, offlineSpiceManager, getActivity(), adapter, this, this, getAddressValidator());

        listView_lv.setAdapter(adapter);
        searchManager = new SearchManager(geocoderManager, this);

        // The controller is built with the booking held in state after restoreState, so a
        // recreated fragment continues with the restored booking.
        bookingProcessController = new BookingProcessController(state.getBooking(), ProcessType.FULL, getFragmentManager(), bookingSpiceManager, this, this);

        croutonManager.restoreCroutonState(savedInstanceState);

        if(getResources().getBoolean(R.bool.show_logo_on_map)) {
            mapLogoIv.setVisibility(View.VISIBLE);
        }

        // Controls are shown here unless a map scroll is still in progress, which would have
        // cleared showMapControls.
        if(showMapControls) {
            balloon_ll.setVisibility(View.VISIBLE);
            bookBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Map creation waits until the activity exists, because MapViewLifecycleHelper needs the
        // activity.
        setupMapController(savedInstanceState);
    }

    /**
     * Vehicle selection needs REST and applies only when editing the pickup; a null field counts
     * as pickup.
     */
    private boolean isVehicleTypeSelectionFunctionalityEnabled() {
        return restBackend.isRestEnabled() && (field == null || field == SearchField.FROM);
    }

    private void setupVehicleTypeSelectionView(List<VehicleTypeFilterSelection> vehicleTypeFilterSelections) {
        // The selector is hidden when the feature is off, but its listeners and types are still
        // set, so its callbacks can still arrive.
        if (!isVehicleTypeSelectionFunctionalityEnabled()) {
            vehicleTypeSelectionView.setVisibility(View.GONE);
        }

        vehicleTypeSelectionView.setVehicleTypeChangeListener(this);
        vehicleTypeSelectionView.setVehiclePositionsPeriodicalUpdateListener(this);
        vehicleTypeSelectionView.setVehicleTypes(vehicleTypeFilterSelections);
    }

    private boolean isDefaultAddressAvailable(){
        // A stored default pickup is used only when the screen opened without arguments, a default
        // exists, and the booking has no pickup yet.
        return getArguments() == null && AddressDAO.getDefaultFrom() != null && state.getBooking().getFrom() == null;
    }

    private void setupMapController(Bundle savedInstanceState) {
        exclusiveMapBundle = null;
        if(savedInstanceState != null) {
            exclusiveMapBundle = savedInstanceState.getBundle(MAP_BUNDLE_PERSISTENCE_KEY);
        }
        // A non-null saved bundle is treated as recreation, for example after rotation.
        isAfterRotation = savedInstanceState != null;
        mapViewLifecycleHelper = new MapViewLifecycleHelper(mapView_mv, getActivity(), state);
        // This fragment is the map listener; its onMapCreated builds the controller once the map
        // is ready.
        mapViewLifecycleHelper.createMap(exclusiveMapBundle, this);
    }

    @Override
    public void onMapCreated() {

        // The out-of-bounds validator is cast to its concrete type because AddressManager needs
        // it; the house-number limit comes from an integer resource.
        AddressManager addressManager = new AddressManager(
                spiceManager,
                this,
                (OutOfBoundsForFieldValidator) getAddressValidator(),
                getResources().getInteger(R.integer.geocoder_address_for_house_no_limit)
        );

        boolean isDefaultAddressAvailable = isDefaultAddressAvailable();
        // The marker goes to the last known location only when there is neither a restored or
        // passed address nor a default pickup.
        boolean markerToLastKnownLocation = state.getAddress() == null && !isDefaultAddressAvailable;

        // A new preferences instance is read here for the selection mode; the choice decides how
        // the viewfinder, balloon and book button work together.
        LocationSelectionModeFactory.Type locationSelectionType = new TaxiSharedPreferences().getLocationSelectionMode();
        MapActions mapActions = new MapActions(mapViewLifecycleHelper.getMap());
        ILocationSelectionMode locationSelectionMode = LocationSelectionModeFactory.create(
                locationSelectionType,
                new LocationSelectionModeFactory.ModeContext(mapActions, balloon_ll, bookBtn, viewfinder_iv, isAfterRotation, getResources()));

        // The selection mode decides which of the viewfinder, balloon, book button and marker
        // button are visible.
        locationSelectionMode.showViews(viewfinder_iv, balloon_ll, bookBtn, markerLocation_ib);

        // A null field is passed as FROM, so the controller always has a concrete field.
        mapController = new MapController(
                this,
                mapViewLifecycleHelper,
                mapActions,
                locationSelectionMode,
                getActivity(),
                addressManager,
                this,
                this,
                field == null ? SearchField.FROM : field,
                markerToLastKnownLocation);

        // The location provider is attached now if the permission arrived before the map; if the
        // permission comes later, showLocationDialog calls initMapController again.
        initMapController();

        // With a default pickup, the marker is placed and animated there and its address is shown
        // at once, without waiting for geocoding.
        if(isDefaultAddressAvailable)
        {
            AddressDAO from = AddressDAO.getDefaultFrom();
            LatLng markerPosition = new LatLng(from.getLatitude(), from.getLongitude());
            mapController.replaceLocationMarker(markerPosition);
            mapController.animateToLocation(markerPosition);
            handleAddressUpdate(AddressUtils.convertAddressDAOtoGoogleAddress(from));
        }

        // Reattaches listeners to any address requests still pending in the uncached manager.
        mapController.addListenersIfPending(spiceManager);

        // The radius is drawn only for pickup fields.
        drawRadius(field);

        // Disables the UI until the preference request finishes, successfully or not.
        getPreferences();

        // Starts the map here when the permission was granted before the map was created.
        if(isLocationPermissionGranted && mapViewLifecycleHelper != null){
            mapViewLifecycleHelper.onStart();
        }
    }

    /**
     * Called from onMapCreated and from showLocationDialog; whichever runs second finds both the
     * permission flag and the controller. When the map is ready before the grant, onCreateMap runs
     * once without a provider and again with one.
     */
    private void initMapController() {
        if(isLocationPermissionGranted && locationProviderWrapper == null){
            locationProviderWrapper = new LocationProviderWrapper(getActivity());
        }

        if(mapController != null) {
            if(locationProviderWrapper != null) {
                mapController.setLocationProviderWrapper(locationProviderWrapper);
            }
            mapController.onCreateMap(exclusiveMapBundle);
        }
    }

    private void configureViewAccordingToField() {
        // The field passed in decides, not the FROM that an earlier pass set here.
        field = getArguments() == null ? null : SearchField.fromString(getArguments().getString(SearchField.FIELD_KEY));
        // A passed field turns the book button into Save, shows the field name and hides
        // show-more; without one, the screen edits the pickup.
        if(field != null) {

            Resources res = getResources();

            bookBtn.setText(res.getString(R.string.save));
            bookBtn.setCompoundDrawables(null, getActivity().getResources().getDrawable(android.R.drawable.ic_menu_save), null, null);

            // A business booker pickup is labelled the same as a normal pickup.
            fieldTv.setText(field == SearchField.BUSINESS_BOOKER_FROM ? SearchField.FROM.toString() : field.toString());
            fieldTv.setVisibility(View.VISIBLE);

            show_more_ib.setVisibility(View.GONE);
        } else {
            field = SearchField.FROM;
        }
    }

    private Validator getAddressValidator() {
        // The validator is built for the current field, so it must be called after field is set.
        return AddressValidatorFactory.getValidatorForField(AddressValidatorFactory.Type.OUT_OF_BOUNDS, field, getResources());
    }

    private void drawRadius(SearchField field) {
        // Only pickup fields get a radius marked on the map.
        if(field == SearchField.FROM || field == SearchField.BUSINESS_BOOKER_FROM) {
            mapController.markRadiusArena();
        }
    }

    @Override
    public void setCancelButtonVisibility(int visibility) {
        searchClearIv.setVisibility(visibility);
    }

    @Override
    public void hideHintList() {
        setListVisibility(View.GONE);
        searchFinished();
    }

    private boolean isHintListVisible() {
        return state.getHintsListVisibility() == View.VISIBLE;
    }

    private void hideAndClearFocusOfHintList() {
        searchBox_et.clearFocus();
        hideHintList();
    }

    /**
     * Returns true only when it actually hid a visible hint list, so back is consumed only in that
     * case.
     */
    private boolean isPossibleToHideList() {
        boolean hideProcessed = false;

        if(isVisible() && isHintListVisible()) {
            hideAndClearFocusOfHintList();
            hideProcessed = true;
        }

        return hideProcessed;
    }

    @Override
    public boolean hasOwnBackButtonTask() {
        return isPossibleToHideList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement both interfaces; any other host makes onAttach throw
        // with a message naming them.
        try {
            showMoreClick = (IOnShowMore) activity;
            hideKeyboardListener = (IHideSoftwareKeyboard) activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IOnShowMore, IHideSoftwareKeyboard");
        }

        // The managers start here, before onCreate, so every request made in later callbacks has a
        // running service.
        spiceManager.start(getActivity());
        bookingSpiceManager.start(getActivity());
        offlineSpiceManager.start(getActivity());

        // restBackend must be set before onCreateView, which reads it in initialiseQuotesButton.
        restBackend = RestBackend.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public void onDetach() {
        // shouldStop is called in the reverse setup order for booking and offline; the unbind
        // happens when the framework allows.
        spiceManager.shouldStop();
        offlineSpiceManager.shouldStop();
        bookingSpiceManager.shouldStop();
        super.onDetach();
    }

    protected void onFocusChangedMapSearchBox(boolean focused) {
        // Gaining focus switches to search mode: empty text shows recents and favourites, text
        // with no hints reruns the search, and text with existing hints hides the list. Losing
        // focus leaves search mode and hides the list.
        if(focused) {
            drawerIv.setVisibility(View.INVISIBLE);
            searchCancelIv.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(searchBox_et.getText().toString())) {
                searchManager.showRecentAndFavourite();
            } else if(listView_lv.getAdapter().isEmpty()) {
                afterSearchTextChanged(searchBox_et.getText());
            } else {
                hideHintList();
            }
        } else {
            cancelSearchTextInput();
            hideHintList();
        }
    }

    protected void searchBoxClicked() {
        // A tap on an already focused, empty box shows recents again, since no focus change will
        // fire.
        if(searchBox_et.hasFocus() && TextUtils.isEmpty(searchBox_et.getText().toString())) {
            searchManager.showRecentAndFavourite();
        }
    }

    /**
     * Moves to the clicked hint, looking up its location first when the hint has none.
     * @param position
     */
    protected void onHintsListItemClick(int position) {
        // The keyboard is hidden before the hint is resolved.
        hideKeyboardListener.hideSoftwareKeyboard();

        SearchHintEntity entity = (SearchHintEntity) listView_lv.getAdapter().getItem(position);

        // Hints without coordinates are resolved on a background thread; hints that already have
        // coordinates move the map right away.
        if (entity.getLocation() == null) {
            populateLatLong(entity);
        }else {
            moveToPlaceAddress(entity);
        }
    }

    /**
     * Public so the background address callback can call it; a null entity or a missing location
     * is only logged, and nothing moves.
     */
    public void moveToPlaceAddress(SearchHintEntity entity) {

        if (entity != null) {

            final LatLng location = entity.getLocation();

            if (location != null) {

                mapController.addLocationMarkerOnSearchResult(entity);
                // The marker is set from the search result before the camera moves; false is
                // passed as the second animate argument.
                mapController.animateToLocation(location, false);

                hideHintList();

                // Clearing focus fires the focus listener, which leaves search mode.
                searchBox_et.clearFocus();

            } else {
                Log.d(SearchMapFragment.class.getSimpleName(), "Could not get location for entity in moveToPlaceAddress.");
            }

        } else {
            Log.d(SearchMapFragment.class.getSimpleName(), "Passed null entity in moveToPlaceAddress.");
        }

    }

    private void populateLatLong(SearchHintEntity entity) {

        Context context = TaxiApplication.getContext();
        AddressUpdated callback = new AddressUpdated(this, entity);
        // A new thread is started for each click with the application context; nothing here waits
        // for it or cancels it.
        Thread populateThread = new Thread(new AddressUpdater(callback, searchManager, entity, context));
        populateThread.start();

    }

    protected void afterSearchTextChanged(Editable s) {
        // A search starts only for more than three characters and once the map controller can give
        // a location; for example "Main" searches, "Mai" does not.
        if(mapController != null && s.length() > 3) {
            searchManager.search(s.toString(), mapController.getCurrentLocation(), field);
        }
    }

    protected boolean onSearchAction(TextView v, int actionId) {
        boolean consumed = false;

        // Only the keyboard's search action runs a search, one that shows a toast when nothing is
        // found, and is reported as consumed; other actions fall through to default handling.
        if(mapController != null && actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchManager.searchWithToast(v.getText().toString(), mapController.getCurrentLocation(), field);
            consumed = true;
        }
        return consumed;
    }

    protected void afterHouseNameTextChanged(Editable s) {
        // The house number is written to the current address when there is one and always into
        // state, so the booking and save paths read it from state.
        if(state.getAddress() != null) {
            state.getAddress().setSubThoroughfare(s.toString());
        }
        state.setHouseNumber(s.toString());
    }

    protected void onCancelClick() {
        cancelSearchTextInput();
        hideHintList();
        hideKeyboardListener.hideSoftwareKeyboard();
    }

    protected void onClearClick() {
        // Clearing fires afterSearchTextChanged with empty text, which starts no search.
        searchBox_et.getText().clear();
    }

    private void cancelSearchTextInput() {
        // The null checks cover calls that arrive after reset, such as a focus change during
        // teardown.
        if(drawerIv != null && searchCancelIv != null && searchBox_et != null) {
            drawerIv.setVisibility(View.VISIBLE);
            searchCancelIv.setVisibility(View.INVISIBLE);
            searchBox_et.clearFocus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // Map start is forwarded only after the permission grant; before that, showLocationDialog
        // or onMapCreated starts it.
        if(isLocationPermissionGranted && mapViewLifecycleHelper != null) {
            mapViewLifecycleHelper.onStart();
        }
        vehicleTypeSelectionView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        croutonManager.onStop();
        // Map stop is forwarded under the same permission flag as start, so calls stay paired.
        if(isLocationPermissionGranted){
            mapViewLifecycleHelper.onStop();
        }
        vehicleTypeSelectionView.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume goes to the map helper unconditionally, unlike start and stop.
        mapViewLifecycleHelper.onResume();
        croutonManager.onResume();

        // Reapplying the stored address refreshes the text, house number and book button after the
        // views were rebuilt.
        if(state.getAddress() != null) {
            handleAddressUpdate(state.getAddress());
        }

        // A booking still in flight keeps the UI disabled and the progress running, and a new
        // listener is attached to the pending request under its fixed key.
        if(state.isBookingNow()) {
            setUIEnabled(false);
            networkOperationPending();

            bookingSpiceManager.addListenerIfPending(BookingResults.class, BookSpiceRequest.REQUEST_KEY, new BookSpiceRequestListener(this));
        }

        if(mapController != null) {
            mapController.addListenersIfPending(spiceManager);
        }

        // Vehicle positions refresh on every resume.
        requestVehiclePositions(vehicleTypeSelectionView.getSelectedVehicleType());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown goes controller first, then the location provider, then the map helper; each is
        // checked because it may never have been created.
        if(mapController != null) {
            mapController.onDestroy();
        }
        if(locationProviderWrapper != null) {
            locationProviderWrapper.disconnect();
        }
        if(mapViewLifecycleHelper != null) {
            mapViewLifecycleHelper.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears all bound view fields; callbacks that arrive after this see null views.
        ButterKnife.reset(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapViewLifecycleHelper.onLowMemory();
    }

    @Override
    public void setListVisibility(int visibility) {
        // Visibility is recorded in state even without a list view, so restoreState can apply it
        // to the next one.
        state.setHintsListVisibility(visibility);
        if(listView_lv != null) {
            listView_lv.setVisibility(visibility);
        }
    }

    @Override
    public void handleAddressUpdate(android.location.Address address) {
        // Updates are ignored while the views are unbound, which leaves state unchanged as well.
        // Otherwise the address, text, house number and visibility are set and the book button is
        // checked again.
        if(house_number_et != null) {
            state.setAddress(address);
            setAddressTv(address);
            setHouseNumber(address.getSubThoroughfare());
            house_number_et.setVisibility(View.VISIBLE);
            handleBookButtonAvailability();
        }
    }

    private void setAddressTv(android.location.Address address) {
        // The address goes into state here as well, because restoreState calls this directly.
        state.setAddress(address);
        if(address_tv != null) {
            address_tv.setText(AddressUtils.buildAddressStringFromAddress(address));
        }
        if(attribution != null) {
            // Attribution text comes from the address extras under "ATTRIBUTION" and is shown only
            // when it is non-empty and not "[]"; this method never hides it again.
            if(address.getExtras() != null && address.getExtras().getString("ATTRIBUTION") != null) {
                String attributionText = address.getExtras().getString("ATTRIBUTION");

                if (!TextUtils.isEmpty(attributionText) && !attributionText.equals("[]")) {
                    attribution.setText(attributionText);
                    attribution.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setHouseNumber(String houseNumber) {
        // The house number is stored first and the field shows the stored value, so a restore and
        // a live update take the same path.
        state.setHouseNumber(houseNumber);
        house_number_et.setText(state.getHouseNumber());
    }

    @Override
    public void setProblemMessage(String message) {
        // The address is cleared even when the views are unbound; the message and disabled book
        // button are applied only while they exist.
        state.setAddress(null);
        if(house_number_et != null) {
            address_tv.setText(message);
            setHouseNumber("");
            house_number_et.setVisibility(View.INVISIBLE);
            bookBtn.setEnabled(false);
        }
    }

    @Override
    public void setPasswordAndBookACab(String password) {
        bookingProcessController.setPasswordAndBookACab(password);
    }

    @Override
    public void bookingConfirmed() {
        bookingProcessController.bookingConfirmed();
    }

    @Override
    public void setDisableCityAndStreetValidation(boolean disable){
        state.setDisableCityAndStreetValidation(disable);
    }

    @Override
    public void onBookingOperationStarted() {
        // The booking flag is part of the saved state, so onResume can reattach to the request
        // after recreation.
        state.setBookingNow(true);
        setUIEnabled(false);
        networkOperationPending();
    }

    @Override
    public void onBookingSucceeded(String jobId) {
        networkOperationDone();
        state.setBookingNow(false);

        // The confirmation text is the resource string followed directly by the job id.
        croutonManager.showCrouton(Style.CONFIRM, getActivity().getString(R.string.book_confirmation) + jobId);
        CreditCardManager.getInstance(getActivity()).showInstructionDialog(state.getBooking().getPaymentMethodAsEnum(), getActivity());

        // Clearing the booking cache stops a later onRequestNotFound from replaying this result.
        bookingSpiceManager.removeAllDataFromCache();
    }

    @Override
    public void onBookingFailed(String errorMessage) {
        // An empty or null error message falls back to the generic booking-failed text.
        String finalMessage = TextUtils.isEmpty(errorMessage) ? getString(R.string.booking_failed) : errorMessage;

        networkOperationDone();
        croutonManager.showCrouton(Style.ALERT, finalMessage);

        state.setBookingNow(false);
    }

    @Override
    public void onRequestNotFound() {
        // When the booking flag is set but no request is pending, the last result is read from the
        // cache with ALWAYS_RETURNED, so even an old entry is delivered.
        if(state.isBookingNow()) {
            bookingSpiceManager.getFromCache(BookingResults.class, BookSpiceRequest.REQUEST_KEY,
                    DurationInMillis.ALWAYS_RETURNED, new BookSpiceRequestListener(this));
        }
    }

    protected void onDrawerButtonClick() {
        ((MainActivity) getActivity()).openDrawer();
    }

    protected void onMyLocationButtonClick() {
        // The location buttons do nothing until the map controller exists.
        if(mapController != null) {
            mapController.animateToMyLocation();
        }
    }

    protected void onMarkerLocationButtonClick() {
        if(mapController != null) {
            mapController.animateToMarkerPosition();
        }
    }

    protected void onShowMoreClick() {
        // Two checks in order: an empty address shows the invalid-address dialog; otherwise the
        // house number is copied in and, if it is still missing, the dialog shows and the copy is
        // undone.
        android.location.Address currentAddress = state.getAddress();

        Validator addressValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_ADDRESS);
        if(addressValidator.isValid(currentAddress)) {
            currentAddress.setSubThoroughfare(state.getHouseNumber());

            Validator houseNoValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_HOUSE_NO);
            if(houseNoValidator.isValid(currentAddress)) {
                // Only a complete address reaches the detailed booking screen, converted to the
                // web service model.
                showMoreClick.showDetailedBooking(AddressUtils.convertGoogleAddressToModelAddress(currentAddress));
            } else {
                AlertDialogFactory.showMoreDialog(getActivity(), showMoreClick,
                        getString(R.string.show_more_dialog_invalid_address));
                currentAddress.setSubThoroughfare(null);
            }
        } else {
            AlertDialogFactory.showMoreDialog(getActivity(), showMoreClick,
                    getString(R.string.show_more_dialog_invalid_address));
        }
    }

    protected void onBookButtonClick() {
        // The house number is copied into the address before validating; the book button is
        // enabled only with a non-null address, so the address exists here.
        state.getAddress().setSubThoroughfare(state.getHouseNumber());

        Validator houseNoValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_HOUSE_NO);

        // When destination is mandatory, a non-TO field and a booking without a destination show a
        // dialog carrying the current address before any house-number check.
        if (field != null && !field.name().equals("TO") && AppConfigurationManager.isDestinationMandatory(getResources()) && state.getBooking().getTo() == null) {
            AlertDialogFactory.showMoreDialogWithAddress(getActivity(), showMoreClick,
                    AddressUtils.convertGoogleAddressToModelAddress(state.getAddress()), getString(R.string.destinationMandatory));
        } else if(houseNoValidator.isValid(state.getAddress())) {
            hideKeyboardListener.hideSoftwareKeyboard();
            // A valid address runs the action chosen in onCreate.
            action.perform();
        } else {
            // Earlier toasts are cancelled and the copied house number is removed again before the
            // reminder shows.
            RoboSandwich.cancelAll();
            state.getAddress().setSubThoroughfare(null);
            RoboSandwich.makeText(TaxiApplication.getContext(),
                    R.string.please_fill_house_no, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onQuoteButtonClick() {
        Validator addressValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_ADDRESS);
        // Three cases: an address that fails the empty check is stripped of its house number and
        // only instructions show; a valid address is passed along with the instructions; no
        // address shows only the instructions.
        if(state.getAddress() != null && !addressValidator.isValid(state.getAddress())) {
            state.getAddress().setSubThoroughfare(null);
            AlertDialogFactory.showMoreDialog(getActivity(), showMoreClick, getString(R.string.quote_instructions));
        } else if(state.getAddress() != null) {
            AlertDialogFactory.showMoreDialogWithAddress(getActivity(), showMoreClick,
                    AddressUtils.convertGoogleAddressToModelAddress(state.getAddress()), getString(R.string.quote_instructions));
        } else {
            AlertDialogFactory.showMoreDialog(getActivity(), showMoreClick, getString(R.string.quote_instructions));
        }
    }

    protected void onShowNearbyClick() {
        // Tapping the balloon focuses the search box and opens the keyboard, but only once the map
        // controller exists.
        if(mapController != null) {
            searchBox_et.requestFocus();
            InputMethodManager imm = (InputMethodManager) TaxiApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchBox_et, InputMethodManager.SHOW_IMPLICIT);

        }
    }

    @Override
    public void validateBooking() {
        // The default destination is applied first, so the comparison below sees it.
        applyDefaultToAddressIfNeeded();
        Address address = AddressUtils.convertGoogleAddressToModelAddress(state.getAddress());
        // if it's From or null
        if ((field == null || field == SearchField.FROM || field == SearchField.BUSINESS_BOOKER_FROM)
                && address.compareTo(state.getBooking().getTo()) != 0) {
            // A business booker pickup is stored as FROM; any other pickup field is stored under
            // itself.
            state.getBooking().setAddressField((field != null && field != SearchField.BUSINESS_BOOKER_FROM)
                            ? field
                            : SearchField.FROM,
                    address);
            // field is cleared before the process starts, so later code treats the screen as a
            // plain pickup screen.
            field = null;
            bookingProcessController.beginProcess();
            mapController.inBooking(true);
        } else {
            croutonManager.showCrouton(Style.ALERT, getActivity().getString(R.string.from_to_error));
        }
    }

    private void applyDefaultToAddressIfNeeded() {
        if (field == null || field == SearchField.FROM || field == SearchField.BUSINESS_BOOKER_FROM) {
            // A stored default destination fills the booking only when it has none yet.
            AddressDAO to = AddressDAO.getDefaultTo();
            if (to != null && state.getBooking().getTo() == null) {
                state.getBooking().setTo(AddressUtils.convertAddressDAOToModelAddress(to));
            }
        }
    }

    @Override
    public void saveAddress() {
        // The address is stored under the current field, then the booking screen opens with the
        // updated booking and the saved details flag.
        state.getBooking().setAddressField(field, AddressUtils.convertGoogleAddressToModelAddress(state.getAddress()));

        Bundle bundle = new Bundle();
        bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, state.getBooking());
        bundle.putBoolean(BookingFragment.IS_DETAILS_VISIBLE_KEY, isDetailsVisible);

        ((IOpenFragment) getActivity()).openFragmentWithBundlePopBackStack(new BookingFragment(), bundle, BookingFragment.BOOKING_TAG);
    }

    @Override
    public void setDefaultFromAddress() {
        // The chosen address is written into the business booker state handed in earlier, then
        // that screen reopens with it.
        previousFragmentState.putSerializable(Address.ADDRESS_KEY,
                AddressUtils.convertGoogleAddressToModelAddress(state.getAddress()));

        Bundle bundle = new Bundle();
        bundle.putBundle(BusinessBookerFragment.BB_FRAGMENTS_STATE_KEY, previousFragmentState);

        ((IOpenFragment) getActivity()).openFragmentWithBundle(new BusinessBookerFragment(), bundle, BookingFragment.BOOKING_TAG);
    }

    @Override
    public void uiChangeHandler(boolean enabled) {
        // Enabling the UI turns the book button on, so its availability is checked again right
        // after.
        setUIEnabled(enabled);
        handleBookButtonAvailability();
    }

    @Override
    public void buttonTapped() {
    }

    @Override
    public void fetchNearbyFor(LatLng latLng) {
        NearbyPlacesDialogFragment fragment = new NearbyPlacesDialogFragment();
        // The dialog gets this fragment as its handler and the field's out-of-bounds validator.
        fragment.setArguments(NearbyPlacesDialogFragment.getStartArguments(latLng, this, ((OutOfBoundsForFieldValidator) getAddressValidator()),
                getFragmentManager()));
        fragment.show(getFragmentManager(), NearbyPlacesDialogFragment.TAG);
    }

    @Override
    public void placeDetailsFailed(String message) {
        croutonManager.showCrouton(Style.ALERT, message);
    }

    @Override
    public void placeDetailsSucceeded(android.location.Address addressResult) {
        // Place detail results skip city and street validation, so the book button enables for
        // them.
        setDisableCityAndStreetValidation(true);
        handleAddressUpdate(addressResult);

        LatLng pin = new LatLng(addressResult.getLatitude(), addressResult.getLongitude());
        // The marker is placed at the result's coordinates before the camera moves there.
        mapController.replaceLocationMarker(pin);
        mapController.animateToLocation(pin, false);
    }

    @Override
    public void searchBegan() {
        // While searching, the spinner replaces the clear icon; searchFinished swaps them back.
        searchProgressBar.setVisibility(View.VISIBLE);
        searchClearIv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void searchFinished() {
        // Null checks cover a search ending after the views were reset.
        if(searchProgressBar != null) {
            searchProgressBar.setVisibility(View.INVISIBLE);
        }
        if(searchClearIv != null) {
            searchClearIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showToast() {
        // Network callbacks can arrive after detach, so nothing shows without an activity.
        if(getActivity() != null) {
            RoboSandwich.makeText(getActivity(), R.string.no_results_found, RoboSandwichStyle.INFO).show();
        }
    }

    private void networkOperationPending() {
        progressBarPb.progressiveStart();
    }

    private void networkOperationDone() {
        progressBarPb.progressiveStop();
        // Finishing any booking network step also leaves the controller's booking mode.
        mapController.inBooking(false);
    }

    private void setUIEnabled(boolean enabled) {
        if(mapController != null) {
            mapController.setUIEnabled(enabled);
        }
        bookBtn.setEnabled(enabled);
        quotesButton.setEnabled(enabled);
        house_number_et.setEnabled(enabled);
        // The progress bar is visible exactly while the UI is disabled.
        progressBarPb.setVisibility((enabled) ? View.GONE : View.VISIBLE);
        myLocation_ib.setEnabled(enabled);
        markerLocation_ib.setEnabled(enabled);
        show_more_ib.setEnabled(enabled);
        searchBox_et.setEnabled(enabled);
        vehicleTypeSelectionView.setEnabled(enabled);
    }

    private void handleBookButtonAvailability() {
        // No address disables booking. With an address, the geocoder validator decides unless
        // validation was switched off, and a showing crouton also keeps the button disabled.
        if (state.getAddress() != null) {
            if(!state.isDisableCityAndStreetValidation()){
            Validator validator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.GEOCODER_ADDRESS);
            bookBtn.setEnabled(validator.isValid(state.getAddress()) && !croutonManager.isCroutonDisplayed());
            }
            else {
                bookBtn.setEnabled(true);
            }
        } else {
            bookBtn.setEnabled(false);
        }
    }

    @Override
    public void onActionDown() {
        // Once touched, the state remembers it; after recreation, onCreateView skips the touch
        // wrapper.
        state.setMapTouched(true);
        mapViewLifecycleHelper.setMapTouched(state.isMapTouched());
    }

    @Override
    public void onStartMapScroll(int eventX, int eventY) {
        // if user is scrolling into map controls dont hide search and book buttons
        if (!isScrollOutOfBounds(eventX, eventY)) {
            bookBtn.setVisibility(View.GONE);
            balloon_ll.setVisibility(View.GONE);
            showMapControls = false;
        }
    }

    /**
     * Returns true when the point lies inside the search box, book button, balloon or info box
     * bounds, each taken from the view's edges in its parent's coordinates.
     */
    private boolean isScrollOutOfBounds(int eventX, int eventY) {

        Rect searchRect = new Rect(searchBox_et.getLeft(), searchBox_et.getTop(), searchBox_et.getRight(), searchBox_et.getBottom());
        Rect bookButtonRect = new Rect(bookBtn.getLeft(), bookBtn.getTop(), bookBtn.getRight(), bookBtn.getBottom());
        Rect balloonRect = new Rect(balloon_ll.getLeft(), balloon_ll.getTop(), balloon_ll.getRight(), balloon_ll.getBottom());
        Rect filterBar = new Rect(searchView.getLeft(), searchView.getTop(), searchView.getRight(), searchView.getBottom());

        return searchRect.contains(eventX, eventY) || bookButtonRect.contains(eventX, eventY) || balloonRect.contains(eventX, eventY) || filterBar.contains(eventX, eventY);
    }

    @Override
    public void onEndMapScroll() {
        // The end of a scroll always brings the controls back and allows them to stay visible.
        bookBtn.setVisibility(View.VISIBLE);
        balloon_ll.setVisibility(View.VISIBLE);
        showMapControls = true;
    }

    @Override
    public void onVehicleTypeChanged(VehicleTypeFilterSelection vehicleTypeFilterSelection) {
        // Positions are requested for the new type before the booking records it.
        requestVehiclePositions(vehicleTypeFilterSelection);
        Booking booking = state.getBooking();
        booking.setVehicleType(vehicleTypeFilterSelection);
    }

    @Override
    public void onMapPositionChanged() {
        // A camera move refreshes positions for the selected type, or for the saved type when the
        // selector is missing.
        requestVehiclePositions(vehicleTypeSelectionView != null ? vehicleTypeSelectionView.getSelectedVehicleType() : null);
        if (!showMapControls) {
            bookBtn.setVisibility(View.GONE);
            balloon_ll.setVisibility(View.GONE);
        }
    }

    private void requestVehiclePositions(final VehicleTypeFilterSelection vehicleTypeFilterSelection) {
        // Fetching needs the vehicle feature, a type, a booking for now and a current location;
        // each missing piece ends the request quietly.
        if (isVehicleTypeSelectionFunctionalityEnabled()) {
            if (vehicleTypeSelectionView != null) {
                // The periodic timer restarts on every request, so a manual refresh pushes back
                // the next automatic one.
                vehicleTypeSelectionView.restartPeriodicalUpdateTimer();
            }

            VehicleTypeFilterSelection tempVehicleTypeFilterSelection = vehicleTypeFilterSelection;

            // Without a selected type, the saved filter is used; with nothing saved, nothing is
            // requested.
            if (tempVehicleTypeFilterSelection == null) {
                if (!taxiSharedPreferences.containsVehicleTypeFilterSelection()) {
                    return;
                }

                tempVehicleTypeFilterSelection = taxiSharedPreferences.getVehicleTypeFilterSelection();
            }

            if (state.getBooking().getWhen() != null) {
                // no vehicles for advance booking
                return;
            }

            if(mapController == null){
                return;
            }

            final LatLng currentLocation = mapController.getCurrentLocation();

            if (currentLocation != null) {
                AvailabilityBody availabilityBody = new AvailabilityBody();
                availabilityBody.setLatitude(currentLocation.latitude);
                availabilityBody.setLongitude(currentLocation.longitude);

                // A final copy is needed because the callback below captures the resolved
                // selection.
                final VehicleTypeFilterSelection finalVehicleTypeFilterSelection = tempVehicleTypeFilterSelection;

                if (restBackend.isRestEnabled()) {
                    restBackend.getBackendInterface().getAvailability(RestBackend.API_VERSION, availabilityBody)
                            .enqueue(new Callback<ResponseAvailability>() {
                                @Override
                                public void onResponse(Call<ResponseAvailability> call, Response<ResponseAvailability> response) {
                                    // On success, ETAs update the selector and a shared singleton
                                    // before markers are redrawn; a failed HTTP code is passed to
                                    // the backend handler and a toast is shown.
                                    if (response.isSuccessful()) {
                                        List<Vehicle> vehicles = response.body().getVehicles();


                                        if (response.body().getEtas() != null && vehicleTypeSelectionView != null) {
                                            vehicleTypeSelectionView.updateVehicleTypeETAs(response.body().getEtas());
                                            ETASingleton.getInstance().setEtas(vehicleTypeSelectionView.getEtas());
                                        }

                                        handleVehiclePositionsResponse(finalVehicleTypeFilterSelection, vehicles);
                                    } else {
                                        restBackend.handleResponseCode(response.code());
                                        showToast();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseAvailability> call, Throwable t) {
                                    // Transport failures only show the no-results toast.
                                    showToast();
                                }
                            });
                }
            }
        }
    }

    private void handleVehiclePositionsResponse(VehicleTypeFilterSelection vehicleTypeFilterSelection, List<Vehicle> vehicles) {
        // Only vehicles of the selected type whose status is CLEARING or FREE become markers, and
        // they replace all existing vehicle markers.
        VehicleTypes type = vehicleTypeFilterSelection.getType();
        List<MarkerOptions> vehicleMarkers = VehicleMarkerFactory.createAll(type,
                VehicleUtils.filterVehiclesByStatus(VehicleUtils.filterVehiclesByType(vehicles, type),
                        VehicleStatuses.CLEARING, VehicleStatuses.FREE));

        if (mapController != null) {
            mapController.clearAllVehicleMarkers();
            mapController.addAllVehicleMarkers(vehicleMarkers);
        }

        // Redrawing can make the controls visible again, so they are hidden again during a scroll.
        if (!showMapControls) {
            bookBtn.setVisibility(View.GONE);
            balloon_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVehiclePositionsUpdated(VehicleTypeFilterSelection vehicleTypeFilterSelection) {
        requestVehiclePositions(vehicleTypeFilterSelection);
    }

    @Override
    public void onPreferencesFetched(String[] preferences) {

        // The local resource list comes first, followed by the server list, which is trimmed for
        // business bookers with vehicle preferences enabled.
        preferences = ArrayUtils.addAll(getResources().getStringArray(R.array.preferences_list), showSelectedPreferencesOnly(preferences));

        Booking booking = state.getBooking();

        // The booking takes the saved vehicle filter before the available types are set.
        booking.setVehicleType(taxiSharedPreferences.getVehicleTypeFilterSelection());
        List<VehicleTypeFilterSelection> vehicleTypeFilterSelections = VehicleTypeUtils.fromStringArray(preferences);
        // Types that cannot be recognised are removed before the booking and the selector receive
        // the list.
        vehicleTypeFilterSelections = VehicleTypeUtils.filterUnknownVehicleTypes(vehicleTypeFilterSelections);
        booking.setVehicleTypes(vehicleTypeFilterSelections);
        booking.setPreferencesFetched(true);

        setupVehicleTypeSelectionView(booking.getVehicleTypes());

        // Every outcome of the preference request ends in the same UI re-enable.
        networkOperationPreferencesFetchDone();
    }

    @Override
    public void onPreferencesFetchFailed(String error) {
        croutonManager.showCrouton(Style.ALERT, error);

        networkOperationPreferencesFetchDone();
    }

    @Override
    public void onPreferencesRequestNotFound() {
        networkOperationPreferencesFetchDone();
    }

    private void networkOperationPreferencesFetchDone() {
        // Enabling the UI and stopping the progress bar happen on success, failure and not-found
        // alike.
        setUIEnabled(true);
        progressBarPb.progressiveStop();
        progressBarPb.setVisibility(View.GONE);
    }

    private void networkOperationPreferencesFetchPending() {
        setUIEnabled(false);
        progressBarPb.setVisibility(View.VISIBLE);
        progressBarPb.progressiveStart();
    }

    private void getPreferences() {
        // The UI stays disabled until one of the three preference callbacks runs.
        networkOperationPreferencesFetchPending();

        // The request uses the booking request key and ALWAYS_EXPIRED, so it always fetches fresh
        // data.
        spiceManager.execute(new PreferencesSpiceRequest(TaxiBookingService.getInstance()), BookSpiceRequest.REQUEST_KEY,
                DurationInMillis.ALWAYS_EXPIRED, new PreferencesSpiceListener(this));

        // Vehicle positions are requested at the same time, without waiting for preferences.
        requestVehiclePositions(vehicleTypeSelectionView.getSelectedVehicleType());
    }

    private String[] showSelectedPreferencesOnly(String[] preferences) {
        // Trimming applies only in business booker mode with vehicle preferences enabled.
        if (isBusinessBookerEnabled() && taxiSharedPreferences.getVehiclePreferencesEnabled()) {
            return trimPreferenceList(preferences);
        }

        return preferences;
    }

    private boolean isBusinessBookerEnabled() {
        return taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled();
    }

    /**
     * Removes each preference that matches, ignoring case, a vehicle type stored as unchecked;
     * types not in the stored list stay. For ["Saloon","Estate"] with estate unchecked, the result
     * is ["Saloon"]. A missing stored list returns the input unchanged.
     */
    private String[] trimPreferenceList(String[] preferences) {
        ArrayList<VehiclePreferencesResult> prefList = taxiSharedPreferences.getVehiclePreferencesList();
        if(prefList != null) {
            ArrayList<String> outputList = new ArrayList<String>(Arrays.asList(preferences));
            ArrayList<String> trimList = new ArrayList<String>();

            for (String outputItem : outputList) {
                for (VehiclePreferencesResult prefItem : prefList) {
                    if (outputItem.equalsIgnoreCase(prefItem.getVehicleType()) && !prefItem.isChecked()) {
                        trimList.add(outputItem);
                        break;
                    }
                }
            }
            // removeAll drops every equal entry, so duplicates of an unchecked type all go.
            outputList.removeAll(trimList);

            preferences = outputList.toArray(new String[outputList.size()]);
        }
        return preferences;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed to the permission helper, which calls the granted, rationale or
        // never-ask handler below.
        SearchMapFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    protected void showLocationDialog() {
        // Runs once coarse location is granted: sets the flag, attaches a location provider
        // through initMapController and starts the map if its helper exists.
        isLocationPermissionGranted = true;
        initMapController();

        if(mapViewLifecycleHelper != null){
            mapViewLifecycleHelper.onStart();
        }
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    protected void showRationaleForLocation(PermissionRequest request) {
        // Shows the rationale dialog with the request, so the user can continue or cancel the
        // permission prompt.
        DialogFactory.showPermissionRationaleDialog(getActivity(), request, getResources().getString(R.string.permissions_location_rationale));
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    protected void showNeverAskAgainLocation() {
        // Shown when the user has blocked further location prompts.
        DialogFactory.showPermissionNeverAskAgainDialog(getActivity(), getResources().getString(R.string.permissions_location_never_ask_again));
    }
}
