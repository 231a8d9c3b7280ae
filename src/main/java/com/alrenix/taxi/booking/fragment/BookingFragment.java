/*
 * Hosts the taxi booking form: pickup, destination, via, time, notes, payment, vehicle type and,
 * in business-booker mode, passenger name, phone and email. Field edits go through a
 * DetailedBookingController built around the same Booking object, and the booking step itself goes
 * to BookingProcessController, which reports back through listener callbacks that toggle the
 * progress bar, the isBooking flag and croutons. Two RoboSpice managers carry the network work: an
 * uncached one for contact-address lookups and vehicle preferences, and a cached one for the
 * booking request, so its result can be read back after recreation. Quotes are fetched over
 * Retrofit once both end addresses have positions. The isBooking, isUpdatingContactAddress and
 * isDetailsVisible flags are saved, so pending work and the details panel survive configuration
 * changes.
 */
package com.alrenix.taxi.booking.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.IOnRequiredViewAnimationFinished;
import com.alrenix.taxi.booking.IRequiredViewAnimation;
import com.alrenix.taxi.booking.animator.RequiredViewAnimationController;
import com.alrenix.taxi.booking.contact.ContactAddressRequestPipeline;
import com.alrenix.taxi.booking.contact.ContactAddressRetriever;
import com.alrenix.taxi.booking.controller.BookingProcessController;
import com.alrenix.taxi.booking.controller.CroutonManager;
import com.alrenix.taxi.booking.controller.DetailedBookingController;
import com.alrenix.taxi.booking.controller.ProcessType;
import com.alrenix.taxi.booking.dialog.DateTimeDialog;
import com.alrenix.taxi.booking.dialog.FillPhoneNumberDialog;
import com.alrenix.taxi.booking.dialog.SearchDialog;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.dialog.enums.SearchOption;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.net.contract.IBookRequestListener;
import com.alrenix.taxi.booking.net.contract.IPreferencesRequestListener;
import com.alrenix.taxi.booking.net.listener.BookSpiceRequestListener;
import com.alrenix.taxi.booking.net.listener.PreferencesSpiceListener;
import com.alrenix.taxi.booking.net.request.BookSpiceRequest;
import com.alrenix.taxi.booking.net.request.PreferencesSpiceRequest;
import com.alrenix.taxi.booking.validator.contract.Validator;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.booking.validator.factory.BookingValidatorFactory;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.core.spice.CachedSpiceService;
import com.alrenix.taxi.core.spice.UncachedParallelSpiceService;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.core.ui.BookingSeparator;
import com.alrenix.taxi.core.utils.PaymentMethodManager;
import com.alrenix.taxi.core.utils.PaymentMethodUtils;
import com.alrenix.taxi.credit_card.CreditCardManager;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.fragment.FavouriteListFragment;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.CallbackOption;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;
import com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText;
import com.alrenix.taxi.profile.validation.ValidatorFactory;
import com.alrenix.taxi.search.IAddressListener;
import com.alrenix.taxi.search.action.ActionType;
import com.alrenix.taxi.search.address.model.AddressBody;
import com.alrenix.taxi.search.address.model.PositionBody;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.fragment.SearchMapFragment;
import com.alrenix.taxi.search.search.feedback.SearchFeedbackManager;
import com.alrenix.taxi.search.vehicle_type.IBookingDetailsPeriodicalUpdateListener;
import com.alrenix.taxi.search.vehicle_type.IVehicleTypeChangeListener;
import com.alrenix.taxi.search.vehicle_type.VehicleTypeUtils;
import com.alrenix.taxi.search.vehicle_type.model.ETASingleton;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.alrenix.taxi.search.vehicle_type.view.BookingDetailsVehicleTypeSelectionView;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.webservice.ksoap.model.PassengerContact;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.alrenix.taxi.ws.rest.RestBackend;
import com.alrenix.taxi.ws.rest.model.request.QuoteBody;
import com.alrenix.taxi.ws.rest.model.response.ResponseQuotes;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

import de.keyboardsurfer.android.widget.crouton.Style;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import permissions.dispatcher.PermissionRequest;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the callback interfaces of the dialogs, network listeners and controllers it creates,
 * and passes itself as the listener to each of them.
 */
public class BookingFragment extends BasicFragment implements BookingProcessController.CollectiveProcessListener, CroutonManager.CroutonTapListener, DateTimeDialog.OnDateTimeSetListener, FillPhoneNumberDialog.FillPhoneNumberListener,
        SearchDialog.SearchDialogListener, IBookRequestListener, IPreferencesRequestListener, IAddressListener, SearchFeedbackManager.ISearchFeedback, IBookingDetailsPeriodicalUpdateListener, IVehicleTypeChangeListener {


    //spice
    private final SpiceManager spiceManager = new SpiceManager(
            UncachedParallelSpiceService.class);
    /**
     * Backed by a caching service because onRequestNotFound reads the booking result back from the
     * cache under BookSpiceRequest.REQUEST_KEY; spiceManager above is uncached and carries contact
     * lookups and preference fetches.
     */
    private final SpiceManager bookingSpiceManager = new SpiceManager(
            CachedSpiceService.class);


    //    booking variables
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
    private final PaymentMethodManager paymentMethodManager = new PaymentMethodManager();

    // booking variables
    private String formatString;
    /**
     * Created in onViewCreated only while null, so the same booking is kept when just the view is
     * recreated.
     */
    private Booking booking;
    /**
     * Set by onCreateOptionsMenu and null until then; setUIEnabled and onFinish check it before
     * use.
     */
    private Menu menu;

    // uix
    private CroutonManager croutonManager;

    // flags
    private boolean isBooking = false;
    /**
     * True from showContactsScreen until setAddress, displayErrorMessage or an unhandled activity
     * result. It is saved in the instance state so onResume can reattach to a pending contact
     * lookup.
     */
    private boolean isUpdatingContactAddress = false;

    //    Controller
    private BookingProcessController bookingProcessController;
    private DetailedBookingController controller;

    /**
     * Duration in milliseconds of the height animation that expands and collapses the details
     * panel.
     */
    private static final int DETAILS_ANIMATION_TIME = 400;

    public static final String BOOKING_TAG = BookingFragment.class.getCanonicalName() + "_tag";
    /**
     * Read from both the arguments and the saved state. startMapSearch and
     * startFavouriteForAddress write it so the panel state survives a trip to those screens.
     */
    public static final String IS_DETAILS_VISIBLE_KEY = BookingFragment.class.getCanonicalName() + "_isDetailsVisible";

    private static final String IS_BOOKING_PERSISTENCE_KEY = BookingFragment.class.getCanonicalName() + "_isBookingPersistence";
    private static final String IS_UPDATING_CONTACT_ADDRESS = BookingFragment.class.getCanonicalName() + "_isUpdatingContactAddress";
    private static final String CONTACT_PERSISTENCE_KEY = SearchMapFragment.class.getCanonicalName() + "_contactPersistence";


    /**
     * Its binding is optional, so this may be null and every use checks for that.
     */
    protected Button bookBtn;
    private ContactAddressRequestPipeline contactAddressRequestPipeline;
    private ContactAddressRetriever addressRetriever;

    /**
     * Guards onDetailsClick so a tap during an animation is ignored and expand and collapse
     * animators never overlap.
     */
    private boolean isDetailsAnimationFinished = true;
    /**
     * Whether the details panel is expanded; restored from arguments or saved state and applied in
     * onViewCreated.
     */
    private boolean isDetailsVisible = false;

    // BusinessBooker
    private BusinessBookerManager businessBookerManager;
    protected BookingDetailView whenBdv;
    protected BookingDetailView toBdv;
    protected BookingDetailView fromBdv;
    protected BookingDetailView viaBdv;
    protected BookingDetailView notesBdv;
    protected BookingDetailsVehicleTypeSelectionView vehiclePrefBdv;
    protected BookingDetailView paymentBdv;
    protected SmoothProgressBar progressBarPb;
    protected SmoothProgressBar progressDetailsPb;
    protected LinearLayout detailsLl;
    protected BookingSeparator detailsBs;

    protected ProfileDeactivatableEditText name_pet;
    protected ProfileDeactivatableEditText phone_pet;
    protected ProfileDeactivatableEditText email_pet;

    protected TextView quoteDisclaimer;

    /**
     * Obtained in onAttach. requestQuotes depends on it, so quotes can be requested only after
     * attachment.
     */
    private RestBackend restBackend;


    @Override
    public void onStart() {
        super.onStart();
        vehiclePrefBdv.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists because onStop, onResume and onSaveInstanceState all call
        // it.
        croutonManager = new CroutonManager(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a ContextThemeWrapper with AppTheme styles the layout with that theme
        // whatever the theme of the hosting activity.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View rootView = localInflater.inflate(R.layout.fragment_booking, container, false);
        // Binds the view fields and click handlers through BookingFragment$$ViewInjector; every
        // later lifecycle step assumes these fields are set.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        croutonManager.onStop();
        vehiclePrefBdv.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inline book button exists only in layouts that include it, and it runs the same
        // validation path as the action-bar button.
        if (bookBtn != null) {
            bookBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    validateDataAndBook();
                }
            });
        }

        vehiclePrefBdv.setEtas(ETASingleton.getInstance().getEtas());
        // Built after injection because, in business-booker mode, its constructor touches the
        // passenger fields and fromBdv.
        businessBookerManager = new BusinessBookerManager();

        // In business-booker mode the Via field moves to the top of the collapsible details block,
        // and the destination joins it only when it is not mandatory; both are inserted at index
        // 0, so To ends up above Via.
        if (businessBookerManager.isBusinessBookerEnabled()) {
            // move the Via field into the details block
            ((ViewGroup) viaBdv.getParent()).removeView(viaBdv);
            detailsLl.addView(viaBdv, 0);
            if (!businessBookerManager.getBusinessBookerMandatoryDestination()) {
                // destination is optional, so it moves into the details block as well
                ((ViewGroup) toBdv.getParent()).removeView(toBdv);
                detailsLl.addView(toBdv, 0);
            }
        }

        // The pipeline must exist before the saved-state restore below, which hands it the bundle
        // written by onSaveInstanceState.
        contactAddressRequestPipeline = new ContactAddressRequestPipeline(spiceManager, this, getResources().getInteger(R.integer.geocoder_address_for_house_no_limit));
        addressRetriever = new ContactAddressRetriever(this, contactAddressRequestPipeline);

        this.setHasOptionsMenu(true);

        this.formatString = getActivity().getString(R.string.whenDateTimeFormat);

        // The arguments supply the starting details flag; the saved state read below overrides it
        // when both exist.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isDetailsVisible = bundle.getBoolean(IS_DETAILS_VISIBLE_KEY);
        }

        // Booking.getInstance gets both the arguments and the saved state to build or restore the
        // booking; the null check keeps an existing booking across view recreation.
        if (booking == null) {
            booking = Booking.getInstance(getActivity(), bundle, savedInstanceState);
        }

        controller = new DetailedBookingController(booking, this);

        if (savedInstanceState != null) {
            isBooking = savedInstanceState.getBoolean(IS_BOOKING_PERSISTENCE_KEY);
            isUpdatingContactAddress = savedInstanceState.getBoolean(IS_UPDATING_CONTACT_ADDRESS);
            isDetailsVisible = savedInstanceState.getBoolean(IS_DETAILS_VISIBLE_KEY);

            contactAddressRequestPipeline.onRestoreInstance(savedInstanceState.getBundle(CONTACT_PERSISTENCE_KEY));
        }

        // Sets the panel's starting visibility without animation; expand and collapse handle later
        // changes.
        detailsLl.setVisibility(isDetailsVisible ? View.VISIBLE : View.GONE);
        vehiclePrefBdv.setVisibility(AppConfigurationManager.isVehiclePreferencesAvailable(getResources(), taxiSharedPreferences) ? View.VISIBLE : View.GONE);

        applyDefaultAddressesOnViewCreated();

        // Uses the SIMPLIFIED process type and the booking spice manager, and passes this fragment
        // for both listener parameters.
        bookingProcessController = new BookingProcessController(booking, ProcessType.SIMPLIFIED, getFragmentManager(), bookingSpiceManager, BookingFragment.this, BookingFragment.this);
        croutonManager.restoreCroutonState(savedInstanceState);

        // Starts the required-field highlight in business-booker mode; it needs the fields bound
        // and the manager built above.
        businessBookerManager.startRequiredFieldAnimation();

        // Preferences are fetched only when the configuration allows vehicle preferences, which
        // matches the visibility given to vehiclePrefBdv above.
        if (AppConfigurationManager.isVehiclePreferencesAvailable(getResources(), taxiSharedPreferences)) {
            getPreferences();
        }
    }

    /**
     * Shows the verification hint only for an unverified account that has a non-empty name; it
     * runs on every resume.
     */
    private void showAccountWarning() {
        AccountDAO currentAccount = AccountDAO.getCurrentAccount();
        if (!currentAccount.verified && !TextUtils.isEmpty(currentAccount.accountName)) {
            croutonManager.showCrouton(Style.INFO, getResources().getString(R.string.verify_your_account_go_to_profile));
        }
    }

    /**
     * Skipped when arguments exist, so a fragment opened with a bundle keeps the addresses that
     * bundle carries.
     */
    private void applyDefaultAddressesOnViewCreated() {
        if (getArguments() == null) {
            applyDefaultAddresses();
        }
    }

    /**
     * Fills from and to with the stored defaults only where the booking has no address yet, so a
     * chosen address is never overwritten; a missing default leaves its field as it is.
     */
    private void applyDefaultAddresses() {
        AddressDAO from = AddressDAO.getDefaultFrom();
        if (from != null && booking.getFrom() == null) {
            controller.setFrom(AddressUtils.convertAddressDAOToModelAddress(from));
        }
        AddressDAO to = AddressDAO.getDefaultTo();
        if (to != null && booking.getTo() == null) {
            controller.setTo(AddressUtils.convertAddressDAOToModelAddress(to));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        croutonManager.onResume();
        // Redraws every field from the current booking on each resume.
        setupChildViews();

        // Alerts user if account unverified
        showAccountWarning();

        notesBdv.updateCurrentCount();

        // After recreation a booking may still be running, so a listener is reattached to the
        // request under BookSpiceRequest.REQUEST_KEY, and the progress state is shown again.
        if (isBooking) {
            networkOperationPending();
            bookingSpiceManager.addListenerIfPending(BookingResults.class, BookSpiceRequest.REQUEST_KEY, new BookSpiceRequestListener(this));
        }

        // Same for a contact-address lookup that was in flight when the state was saved.
        if (isUpdatingContactAddress) {
            networkOperationPending();
            contactAddressRequestPipeline.addListenersIfPending();
        }

        // Quotes are requested on every resume; requestQuotes returns early unless both end
        // addresses have positions.
        requestQuotes();
    }

    @Override
    public void onDetach() {
        // Both spice managers start in onAttach and stop here, so their lifetime follows the
        // fragment's attachment rather than its view.
        spiceManager.shouldStop();
        bookingSpiceManager.shouldStop();
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        spiceManager.start(getActivity());
        bookingSpiceManager.start(getActivity());
        // Gets the backend with the application context rather than the activity.
        restBackend = RestBackend.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detailed_booking, menu);

        MenuItem item = menu.findItem(R.id.action_book);
        if (item != null && booking != null) {
            // The book item gets a custom action view whose click runs validateDataAndBook.
            item.setActionView(R.layout.actionbar_book_btn);
            View actionView = item.getActionView();
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validateDataAndBook();
                }
            });
            // Enabled only when no booking is running, no crouton is on screen and no contact
            // lookup is in progress; bookBtn gets the same state.
            boolean enableButton = !isBooking && !croutonManager.isCroutonDisplayed() && !isUpdatingContactAddress;
            actionView.setEnabled(enableButton);
            if (bookBtn != null) {
                bookBtn.setEnabled(enableButton);
            }
        }
        // Kept so setUIEnabled and the blink animation can reach the book action later.
        this.menu = menu;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Passenger data and notes live only in views, so they are copied into the booking before
        // it is parcelled; the null checks cover a save that happens before the view or the
        // manager exists.
        if (businessBookerManager != null) {
            PassengerContact passengerData = businessBookerManager.getPassengerData();
            if (passengerData != null) {
                booking.setPassengerContact(passengerData);
            }
        }

        if (notesBdv != null) {
            booking.setNotes(notesBdv.getContentText());
        }

        if (contactAddressRequestPipeline != null) {
            outState.putBundle(CONTACT_PERSISTENCE_KEY, contactAddressRequestPipeline.getSaveInstanceStateBundle());
        }

        croutonManager.saveCroutonState(outState);
        outState.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
        outState.putBoolean(IS_BOOKING_PERSISTENCE_KEY, isBooking);
        outState.putBoolean(IS_UPDATING_CONTACT_ADDRESS, isUpdatingContactAddress);
        outState.putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);
    }

    /**
     * A null address shows the tap-to-select prompt. Search fields other than FROM, TO and VIA are
     * ignored.
     */
    public void setFieldText(SearchField searchField, Address address) {
        String placeName;
        if (address == null) {
            placeName = getString(R.string.tap_to_select);
        } else {
            placeName = address.toString();
        }
        switch (searchField) {
            case FROM:
                fromBdv.setContentText(placeName);
                break;
            case TO:
                toBdv.setContentText(placeName);
                break;
            case VIA:
                viaBdv.setContentText(placeName);
                break;
            default:
                break;
        }
    }

    /**
     * A null time means an immediate booking and shows the Now label; otherwise the time is
     * printed with the pattern loaded from R.string.whenDateTimeFormat.
     */
    public void setWhenText(DateTime dt) {
        if (dt != null) {
            DateTimeFormatter dtf = DateTimeFormat.forPattern(formatString);
            whenBdv.setContentText(dtf.print(dt));
        } else {
            whenBdv.setContentText(getActivity().getString(R.string.Now));
        }
    }

    private void setupChildViews() {

        // Payment Methods
        if (!businessBookerManager.isBusinessBookerEnabled()) {
            // Payment selection is offered only outside business-booker mode. If the saved default
            // method is not among the offered names, both the booking and the saved default fall
            // back to NONE, for example when a method that was offered earlier is no longer
            // listed.
            List<String> bookingPaymentMethodNames = paymentMethodManager.getBookingPaymentMethodNames(getActivity());
            paymentBdv.setSpinnerData(bookingPaymentMethodNames);
            paymentBdv.setItemSelectedListener(new PaymentListener());
            String name = PaymentMethodUtils.getNameFromPaymentMethod(taxiSharedPreferences.getDefaultPaymentMethod());

            if (!bookingPaymentMethodNames.contains(name)) {
                name = PaymentMethodUtils.getNameFromPaymentMethod(PaymentMethods.NONE);
                booking.setPaymentMethod(name);
                taxiSharedPreferences.setDefaultPaymentMethod(PaymentMethods.NONE);
            }
            // Shows the booking's method, which the fallback above may have just changed.
            paymentBdv.setContentText(booking.getPaymentMethod());
        } else {
            paymentBdv.setVisibility(View.GONE);
        }

        notesBdv.setContentText(booking.getNotes());
        // The notes length limit depends on the account's callback option, as computed by
        // obtainCorrectNotesLength.
        notesBdv.setEditTextLengthConstraint(obtainCorrectNotesLength());

        businessBookerManager.setPassengerFields();

        setWhenText(booking.getWhen());
        setFieldText(SearchField.FROM, booking.getFrom());
        setFieldText(SearchField.TO, booking.getTo());
        setFieldText(SearchField.VIA, booking.getVia());
    }

    /**
     * Search progress uses progressBarPb, the same bar that signals booking and contact work.
     */
    @Override
    public void searchBegan() {
        progressBarPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void searchFinished() {
        progressBarPb.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showToast() {
        // Callbacks may arrive after detachment, so the toast is skipped when there is no
        // activity.
        if (getActivity() != null) {
            RoboSandwich.makeText(getActivity(), R.string.no_results_found, RoboSandwichStyle.INFO).show();
        }
    }

    /**
     * Stores the chosen display name straight into the booking; no conversion to the enum happens
     * here.
     */
    private class PaymentListener implements BookingDetailView.ItemSelectedListener {
        @Override
        public void itemSelected(String item) {
            booking.setPaymentMethod(item);
        }
    }

    /**
     * Ignores selections until the preferences have been fetched, then stores the choice both in
     * the booking and as the saved default.
     */
    private class PreferencesListener implements BookingDetailView.ItemSelectedListener {
        @Override
        public void itemSelected(String item) {
            if (booking.arePreferencesFetched()) {
                VehicleTypeFilterSelection vehicleTypeFilterSelection = VehicleTypeUtils.fromString(item);
                booking.setVehicleType(vehicleTypeFilterSelection);
                taxiSharedPreferences.setVehicleTypeFilterSelection(vehicleTypeFilterSelection);
            }
        }
    }

    /**
     * Returns 32 for the SMS, CALL and EMAIL callback options and 37 for any other.
     * CallbackOption.valueOf throws if the account's callback string matches no constant.
     */
    private int obtainCorrectNotesLength() {
        int length = 0;
        final CallbackOption callbackOption = CallbackOption.valueOf(AccountDAO.getCurrentAccount().callback);
        switch (callbackOption) {
            case SMS:
                length = 32;
                break;
            case CALL:
                length = 32;
                break;
            case EMAIL:
                length = 32;
                break;
            default:
                length = 37;
                break;
        }
        return length;
    }

    /**
     * Booking specific
     */
    private void getPreferences() {
        networkOperationPreferencesFetchPending();
        // The vehicle view stays disabled, with the details progress bar shown, until the fetched,
        // failed or not-found callback undoes this. ALWAYS_EXPIRED means a cached result is never
        // used, and the request uses BookSpiceRequest.REQUEST_KEY as its cache key.
        spiceManager.execute(new PreferencesSpiceRequest(TaxiBookingService.getInstance()),
                BookSpiceRequest.REQUEST_KEY,
                DurationInMillis.ALWAYS_EXPIRED,
                new PreferencesSpiceListener(this));
    }

    /**
     * Validates, stores the current notes, then runs the controller's confirm step rather than the
     * beginProcess used by validateDataAndBook.
     */
    public void confirmAndBook() {
        if (hasValidData()) {
            booking.setNotes(notesBdv.getContentText());
            bookingProcessController.confirmAndBook();
        }
    }

    /**
     * Outside business-booker mode a valid booking returns true at once. Otherwise the inner test
     * runs passenger validation, the mode check and the booking validator with non-short-circuit
     * &, so every field shows its own error. For example, with business-booker mode off and an
     * invalid booking, the outer test passes, the inner one is false and the result is false. When
     * all checks pass but an allowed default phone is left empty, the phone dialog opens and false
     * is returned.
     */
    public boolean hasValidData() {
        boolean validData = true;
        boolean isBusinessBookerEnabled = businessBookerManager.isBusinessBookerEnabled();
        Validator validator = BookingValidatorFactory.getValidator(BookingValidatorFactory.Type.BOOKING, getResources());
        if (isBusinessBookerEnabled || !validator.isValid(booking, new BookingUIValidatorListener())) {
            if (businessBookerManager.validateAll() & isBusinessBookerEnabled & validator.isValid(booking, new BookingUIValidatorListener())) {
                if (businessBookerManager.shouldShowFillPhoneNumberDialog()) {
                    validData = false;
                    DialogFactory.showFillPhoneNumberDialog(this, getFragmentManager());
                } else {
                    booking.setPassengerContact(businessBookerManager.getPassengerData());
                }
            } else {
                validData = false;
            }
        }
        return validData;
    }

    /**
     * Validate data before the flow starts.
     */
    @SuppressWarnings("deprecation")
    private void validateDataAndBook() {
        // Runs the same checks as hasValidData but starts booking instead of returning a result.
        // In business-booker mode an empty optional phone opens the fill-phone dialog, whose
        // answer arrives in proceedWithBookingProcess or fillPhoneNumber; otherwise the passenger
        // data is copied into the booking before the process starts.
        boolean isBusinessBookerEnabled = businessBookerManager.isBusinessBookerEnabled();
        Validator validator = BookingValidatorFactory.getValidator(BookingValidatorFactory.Type.BOOKING, getResources());
        if (!isBusinessBookerEnabled && validator.isValid(booking, new BookingUIValidatorListener())) {
            startBookACabProcess();
        } else if (businessBookerManager.validateAll() & isBusinessBookerEnabled & validator.isValid(booking, new BookingUIValidatorListener())) {
            if (businessBookerManager.shouldShowFillPhoneNumberDialog()) {
                DialogFactory.showFillPhoneNumberDialog(this, getFragmentManager());
            } else {
                booking.setPassengerContact(businessBookerManager.getPassengerData());
                startBookACabProcess();
            }
        }
    }


    /**
     * Notes are copied from the view just before the process starts because only the view holds
     * the latest text.
     */
    private void startBookACabProcess() {
        booking.setNotes(notesBdv.getContentText());
        bookingProcessController.beginProcess();
    }


    /**
     * Forwarded straight to the booking controller, which drives the multi-step process;
     * bookingConfirmed below works the same way.
     */
    @Override
    public void setPasswordAndBookACab(String password) {
        bookingProcessController.setPasswordAndBookACab(password);
    }

    @Override
    public void bookingConfirmed() {
        bookingProcessController.bookingConfirmed();
    }

    /**
     * The contact retriever gets the first chance at every result. If it does not handle the
     * result, the contact-lookup state is reset and the UI re-enabled, so a cancelled or unrelated
     * result does not leave the form locked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        boolean handled = addressRetriever.processResult(requestCode, resultCode, intent);

        if (!handled) {
            setUIEnabled(true);
            isUpdatingContactAddress = false;
            networkOperationDone();
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Writes the time to both the booking and the controller, then refreshes quotes because the
     * quote request carries the time.
     */
    @Override
    public void dateTimeSet(DateTime outcome) {
        booking.setWhen(outcome);
        controller.setWhen(outcome);
        requestQuotes();
    }

    @Override
    public void searchMethodChosen(SearchOption button, final SearchField searchField) {
        // CLEAR empties the field through the controller. CONTACTS goes through
        // BookingFragmentPermissionsDispatcher, and SEARCH and FAVOURITES open other screens with
        // a snapshot of the booking.
        switch (button) {
            case CLEAR:
                controller.setAddressField(searchField, null);
                break;
            case CONTACTS:
                BookingFragmentPermissionsDispatcher.showContactsScreenWithCheck(this, searchField);
                break;
            case SEARCH:
                startMapSearch(searchField, booking.getAddressField(searchField));
                break;
            case FAVOURITES:
                startFavouriteForAddress(searchField);
            default:
                break;
        }
    }

    /**
     * Copies passenger data and notes into the booking, then parcels it for SearchMapFragment
     * together with the field, its action type and its current address. The details flag goes into
     * both the new bundle and this fragment's own arguments, so the panel state survives the
     * return. The host activity must implement IOpenFragment, or the cast throws.
     */
    private void startMapSearch(SearchField searchField, Address address) {
        booking.setPassengerContact(businessBookerManager.getPassengerData());
        booking.setNotes(notesBdv.getContentText());
        Bundle bundle = new Bundle();
        bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
        bundle.putString(SearchField.FIELD_KEY, searchField.toString());
        bundle.putString(ActionType.ACTION_TYPE_KEY, ActionType.getActionTypeBasedOnSearchField(searchField).toString());
        bundle.putSerializable(Address.ADDRESS_KEY, address);
        bundle.putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);

        if (getArguments() != null) {
            getArguments().putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);
        }

        ((IOpenFragment) getActivity()).openFragmentWithBundle(new SearchMapFragment(),
                bundle, SearchMapFragment.SEARCH_MAP_TAG);
    }


    /**
     * Same hand-off as startMapSearch but to the favourites list, without an action type or a
     * current address.
     */
    private void startFavouriteForAddress(SearchField searchField) {

        booking.setPassengerContact(businessBookerManager.getPassengerData());
        booking.setNotes(notesBdv.getContentText());

        Bundle bundle = new Bundle();
        bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
        bundle.putString(SearchField.FIELD_KEY, searchField.toString());
        bundle.putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);

        if (getArguments() != null) {
            getArguments().putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);
        }

        ((IOpenFragment) getActivity()).openFragmentWithBundle(new FavouriteListFragment(),
                bundle, FavouriteListFragment.FAVOURITE_LIST_TAG);
    }

    /**
     * Opens the date-time dialog seeded with the booking's current time; the result arrives in
     * dateTimeSet.
     */
    public void onWhenClick() {
        DateTimeDialog dateTimeDialog = new DateTimeDialog();
        dateTimeDialog.setArguments(DateTimeDialog.getStartArguments(this, booking.getWhen()));
        dateTimeDialog.show(getFragmentManager(), "when_dialog");
    }

    /**
     * Each address dialog is told which field it edits and the application mode; the chosen option
     * comes back through searchMethodChosen.
     */
    public void onFromClick() {
        SearchDialog searchDialog = new SearchDialog();
        searchDialog.setArguments(SearchDialog.getStartArguments(this, SearchField.FROM, businessBookerManager.getApplicationMode()));
        searchDialog.show(getFragmentManager(), "from_dialog");
    }

    public void onToClick() {
        SearchDialog searchDialog = new SearchDialog();
        searchDialog.setArguments(SearchDialog.getStartArguments(this, SearchField.TO, businessBookerManager.getApplicationMode()));
        searchDialog.show(getFragmentManager(), "from_dialog");
    }

    public void onViaClick() {
        SearchDialog searchDialog = new SearchDialog();
        searchDialog.setArguments(SearchDialog.getStartArguments(this, SearchField.VIA, businessBookerManager.getApplicationMode()));
        searchDialog.show(getFragmentManager(), "from_dialog");
    }

    /**
     * isShown picks the direction, so a panel that is not shown gets expanded; taps made while an
     * animation runs are ignored.
     */
    public void onDetailsClick() {
        if (isDetailsAnimationFinished) {
            if (detailsLl.isShown()) {
                collapse();
            } else {
                expand();
            }
        }
    }

    /**
     * Animates from the current height down to zero and sets GONE only at the end, which leaves
     * the layout height at 0 for the next expand to grow from. The separator's action icon turns
     * back to 0 degrees.
     */
    private void collapse() {
        detailsBs.getActionIb().setRotation(0);
        ValueAnimator detailsAnimator = slideAnimator(detailsLl.getHeight(), 0);
        detailsAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isDetailsAnimationFinished = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                detailsLl.setVisibility(View.GONE);
                isDetailsVisible = false;
                isDetailsAnimationFinished = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
        detailsAnimator.start();
    }

    private void expand() {
        // The icon turns to 180 degrees to mark the expanded state.
        detailsBs.getActionIb().setRotation(180);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the full content height even while the panel is
        // GONE, and that height becomes the animation target.
        detailsLl.measure(widthSpec, heightSpec);

        ValueAnimator detailsAnimator = slideAnimator(0, detailsLl.getMeasuredHeight());
        detailsAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                // Visibility is switched on at the start so the growing height can be seen.
                detailsLl.setVisibility(View.VISIBLE);
                isDetailsAnimationFinished = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // isDetailsVisible changes only at the end of either animation, so a save made
                // during an animation records the old state.
                isDetailsVisible = true;
                isDetailsAnimationFinished = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        detailsAnimator.start();
    }

    /**
     * Returns an unstarted animator that writes each animated integer into the panel's layout
     * height over DETAILS_ANIMATION_TIME milliseconds; for example, collapsing a 300 px panel
     * steps its height from 300 to 0 over 400 ms.
     */
    private ValueAnimator slideAnimator(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = detailsLl.getLayoutParams();
                layoutParams.height = value;
                detailsLl.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(DETAILS_ANIMATION_TIME);
        return animator;
    }

    /**
     * Routed through BookingFragmentPermissionsDispatcher; the protected show methods below are
     * the entry points for the call-phone and read-contacts permission outcomes.
     */
    public void onFooterClick() {
        BookingFragmentPermissionsDispatcher.showCallPhoneDialogWithCheck(this);
    }

    /**
     * Receives an address resolved by the contact lookup pipeline, applies it to the matching
     * field, ends the contact-lookup state and refreshes quotes.
     */
    @Override
    public void setAddress(SearchField searchField, Address address) {
        networkOperationDone();
        switch (searchField) {
            case FROM:
                controller.setFrom(address);
                break;
            case TO:
                controller.setTo(address);
                break;
            case VIA:
                controller.setVia(address);
                break;
            default:
                break;
        }
        setUIEnabled(true);
        isUpdatingContactAddress = false;
        requestQuotes();
    }

    /**
     * Error path of the same lookup: shows the message and clears the busy state as setAddress
     * does, without changing any field.
     */
    @Override
    public void displayErrorMessage(String errorMessage) {
        RoboSandwich.makeText(getActivity(), errorMessage, RoboSandwichStyle.NEGATIVE).show();
        networkOperationDone();
        setUIEnabled(true);
        isUpdatingContactAddress = false;
    }

    /**
     * Routes validator errors to the view of each field; errors for any other search field are
     * dropped.
     */
    private class BookingUIValidatorListener implements ValidatorListener {
        @Override
        public void setTimeError(String errorMessage) {
            whenBdv.setError(errorMessage);
        }

        @Override
        public void setFieldError(SearchField searchField, String errorMessage) {
            switch (searchField) {
                case FROM:
                    fromBdv.setError(errorMessage);
                    break;
                case TO:
                    toBdv.setError(errorMessage);
                    break;
                case VIA:
                    viaBdv.setError(errorMessage);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void setPaymentError(String errorMessage) {
            paymentBdv.setError(errorMessage);
        }
    }

    /**
     * from and to are cleared before applyDefaultAddresses, which fills only fields the booking
     * reports as empty, so the defaults come back while via, time, notes and profile stay cleared.
     */
    private void clearFields() {
        controller.setFrom(null);
        controller.setTo(null);
        applyDefaultAddresses();
        controller.setVia(null);
        controller.setWhen(null);
        controller.clearNotes();
        controller.clearProfile();
    }

    /**
     * Marks the booking as running, which is saved and makes onResume reattach to the request; the
     * blinking book animation is stopped.
     */
    @Override
    public void onBookingOperationStarted() {
        isBooking = true;
        businessBookerManager.stopAnimation();
        networkOperationPending();
    }

    /**
     * After success the booking cache is emptied, so the cache read in onRequestNotFound cannot
     * return this result again.
     */
    @Override
    public void onBookingSucceeded(String bookingNumber) {
        networkOperationDone();
        isBooking = false;

        croutonManager.showCrouton(Style.CONFIRM, getString(R.string.book_confirmation) + bookingNumber);

        // Instruction dialog for the selected payment method
        CreditCardManager.getInstance(getActivity()).showInstructionDialog(booking.getPaymentMethodAsEnum(), getActivity());

        bookingSpiceManager.removeAllDataFromCache();
    }

    /**
     * Falls back to the generic failure text when the message is null or empty.
     */
    @Override
    public void onBookingFailed(String localizedErrorMessage) {
        String error = TextUtils.isEmpty(localizedErrorMessage) ? getString(R.string.booking_failed) : localizedErrorMessage;
        networkOperationDone();
        croutonManager.showCrouton(Style.ALERT, error);
        isBooking = false;
    }

    @Override
    public void onRequestNotFound() {
        // The check must come before isBooking is reset. A booking started before recreation may
        // have finished while no listener was attached, so its result is read from the booking
        // cache, whatever its age.
        if (isBooking) {
            bookingSpiceManager.getFromCache(BookingResults.class, BookSpiceRequest.REQUEST_KEY, DurationInMillis.ALWAYS_RETURNED, new BookSpiceRequestListener(this));
        }
        networkOperationDone();
        isBooking = false;
        setUIEnabled(true);
        clearFields();
    }

    /**
     * Disables the whole form and starts the main progress bar. networkOperationDone only stops
     * the bar, so re-enabling the form is a separate setUIEnabled(true) call.
     */
    private void networkOperationPending() {
        setUIEnabled(false);
        progressBarPb.progressiveStart();
    }

    private void networkOperationDone() {
        progressBarPb.progressiveStop();
    }

    /**
     * Enables or disables every descendant view, then the book action. manageUI runs afterwards
     * because enabling all children would re-enable fromBdv, which business-booker mode keeps
     * disabled. The progress bar is hidden when the form is enabled and shown when it is disabled.
     */
    private void setUIEnabled(boolean enabled) {
        ViewGroup viewGroup = (ViewGroup) getView();
        enableDisableViewGroup(viewGroup, enabled);

        // if we have it - update it's state
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.action_book);
            if (item != null && item.getActionView() != null) {
                item.getActionView().setEnabled(enabled);
            }
        }

        businessBookerManager.manageUI();

        progressBarPb.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Recurses depth-first; only the descendants are toggled, never the root group itself.
     */
    private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    /**
     * The vehicle-type view reports the chosen type; only the booking is updated, not the saved
     * default.
     */
    @Override
    public void onVehicleTypeChanged(VehicleTypeFilterSelection newSelection) {
        booking.setVehicleType(newSelection);
    }


    /**
     * Local entries from R.array.preferences_list come first, followed by the fetched ones, which
     * business-booker mode may trim to the checked preferences. The combined names are turned into
     * types, unknown types are dropped, and the result is stored on the booking before the view is
     * set up.
     */
    @Override
    public void onPreferencesFetched(String[] fetchedPreferences) {
        fetchedPreferences = ArrayUtils.addAll(getResources().getStringArray(R.array.preferences_list),
                businessBookerManager.showSelectedPreferencesOnly(fetchedPreferences));

        // The saved selection is put back onto the booking before its list of types is replaced.
        booking.setVehicleType(taxiSharedPreferences.getVehicleTypeFilterSelection());

        List<VehicleTypeFilterSelection> vehicleTypeFilterSelections = VehicleTypeUtils.fromStringArray(fetchedPreferences);

        vehicleTypeFilterSelections = VehicleTypeUtils.filterUnknownVehicleTypes(vehicleTypeFilterSelections);

        booking.setVehicleTypes(vehicleTypeFilterSelections);
        booking.setPreferencesFetched(true);

        networkOperationPreferencesFetchDone();
        setupVehicleTypeSelectionView(booking.getVehicleTypes());
    }

    /**
     * Quote wiring is added only when quotes are enabled, so the periodic refresh callback arrives
     * only in that case.
     */
    private void setupVehicleTypeSelectionView(List<VehicleTypeFilterSelection> vehicleTypes) {
        if (AppConfigurationManager.isVehiclePreferencesAvailable(getResources(), taxiSharedPreferences)) {
            vehiclePrefBdv.setVehicleTypes(vehicleTypes);
            vehiclePrefBdv.setBookingFragment(this);
            if (isQuoteEnabled()) {
                vehiclePrefBdv.setBookingDetailsPeriodicalUpdateListener(this);
                vehiclePrefBdv.setQuotesEnabled();
            }
        }
    }

    private boolean isQuoteEnabled() {
        return AppConfigurationManager.isQuotesEnabled(getActivity().getApplicationContext());
    }

    @Override
    public void onPreferencesFetchFailed(String errorMessage) {
        croutonManager.showCrouton(Style.ALERT, errorMessage);
        networkOperationPreferencesFetchDone();
    }

    /**
     * Both end states of the preference fetch, like the success path, re-enable the vehicle view
     * and hide its progress bar.
     */
    @Override
    public void onPreferencesRequestNotFound() {
        networkOperationPreferencesFetchDone();
    }


    private void networkOperationPreferencesFetchPending() {
        vehiclePrefBdv.setEnabled(false);
        progressDetailsPb.setVisibility(View.VISIBLE);
        progressDetailsPb.progressiveStart();
    }

    private void networkOperationPreferencesFetchDone() {
        vehiclePrefBdv.setEnabled(true);
        progressDetailsPb.progressiveStop();
        progressDetailsPb.setVisibility(View.GONE);
    }

    /**
     * Clears only the view text; the booking's notes change when the view text is next copied in.
     */
    public void clearNotes() {
        notesBdv.setContentText("");
    }


    /**
     * Lets the booking controller toggle the whole form through setUIEnabled.
     */
    @Override
    public void uiChangeHandler(boolean enabled) {
        setUIEnabled(enabled);
    }

    /**
     * Tapping the crouton resets the form and restarts the required-field highlight in
     * business-booker mode.
     */
    @Override
    public void buttonTapped() {
        clearFields();
        businessBookerManager.restartRequiredFieldAnimation();
    }

    public void clearPassenger() {
        businessBookerManager.clearPassengerFields();
    }

    /**
     * Fill-phone dialog answer for going ahead without a phone: books with the passenger data as
     * entered.
     */
    @Override
    public void proceedWithBookingProcess() {
        booking.setPassengerContact(businessBookerManager.getPassengerData());
        startBookACabProcess();
    }

    /**
     * The other dialog answer focuses the phone field so a number can be typed.
     */
    @Override
    public void fillPhoneNumber() {
        phone_pet.requestFocus();
    }

    /**
     * Results go to the super implementation first and then to the permission dispatcher.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BookingFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    protected void showCallPhoneDialog() {
        DialogFactory.callDialog(getFragmentManager(), businessBookerManager.getApplicationMode());
    }

    protected void showRationaleForCallPhone(PermissionRequest request) {
        DialogFactory.showPermissionRationaleDialog(getActivity(), request,
                getResources().getString(R.string.permissions_call_phone_rationale));
    }

    protected void showNeverAskAgainCallPhoneDialog() {
        DialogFactory.showPermissionNeverAskAgainDialog(getActivity(),
                getResources().getString(R.string.permissions_call_phone_never_ask_again));
    }

    /**
     * Marks the contact lookup as running and locks the form until setAddress, displayErrorMessage
     * or onActivityResult ends it.
     */
    protected void showContactsScreen(SearchField searchField) {
        isUpdatingContactAddress = true;
        networkOperationPending();
        addressRetriever.queryContactApplication(searchField);
    }

    protected void showRationaleForReadContacts(PermissionRequest request) {
        DialogFactory.showPermissionRationaleDialog(getActivity(), request,
                getResources().getString(R.string.permissions_read_contacts_rationale));
    }

    protected void showNeverAskAgainContactsDialog() {
        DialogFactory.showPermissionNeverAskAgainDialog(getActivity(),
                getResources().getString(R.string.permissions_read_contacts_never_ask_again));
    }

    /**
     * Periodic refresh from the vehicle-type view; requestQuotes restarts its timer each time.
     */
    @Override
    public void onTimedQuoteRequestRefresh() {
        requestQuotes();
    }

    /**
     * Resets the vehicle view to the saved list of selections.
     */
    public void clearVehiclePreference() {
        vehiclePrefBdv.setVehicleTypes(taxiSharedPreferences.getVehicleTypeFilterSelections());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        businessBookerManager.stopAnimation();
    }

    /**
     * Quotes need REST enabled, a current account and positions for both from and to with latitude
     * strictly above zero; for example, a pickup at latitude 0.0 or below blocks the request.
     */
    private boolean isVehicleTypeSelectionFunctionalityEnabled() {
        return restBackend.isRestEnabled() && AccountDAO.getCurrentAccount() != null &&
                booking.getFrom() != null && booking.getFrom().getPosition() != null &&
                booking.getFrom().getPosition().getLatitude() > 0 &&
                booking.getTo() != null && booking.getTo().getPosition() != null &&
                booking.getTo().getPosition().getLatitude() > 0;
    }

    private void requestQuotes() {
        if (isVehicleTypeSelectionFunctionalityEnabled()) {
            // The timer restarts even when quotes are disabled, because this runs before the
            // isQuoteEnabled test.
            if (vehiclePrefBdv != null) {
                vehiclePrefBdv.restartPeriodicalUpdateTimer();
            }

            QuoteBody requestQuotes = createQuoteRequest();

            if (isQuoteEnabled()) {
                // Asynchronous. Success shows the disclaimer and passes the quotes to the vehicle
                // view, while an HTTP error goes to handleResponseCode and, like a transport
                // failure, shows the no-results toast.
                Call<ResponseQuotes> call = restBackend.getBackendInterface().getQuotes(RestBackend.API_VERSION, requestQuotes);
                call.enqueue(new Callback<ResponseQuotes>() {
                    @Override
                    public void onResponse(Call<ResponseQuotes> call, Response<ResponseQuotes> response) {
                        if (response.isSuccessful()) {
                            quoteDisclaimer.setVisibility(View.VISIBLE);
                            vehiclePrefBdv.updateVehicleTypeQuotes(response.body().getQuotes());
                        } else {
                            restBackend.handleResponseCode(response.code());
                            showToast();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseQuotes> call, Throwable t) {
                        showToast();
                    }
                });
            }
        }
    }

    /**
     * The time is sent only for a scheduled booking: it is skipped when the booking has no time or
     * the when field shows R.string.now. Addresses go in route order: from, the optional via, then
     * to; without a via the list holds two entries.
     */
    private QuoteBody createQuoteRequest() {

        QuoteBody requestQuotes = new QuoteBody();
        if (booking.getWhen() != null && !whenBdv.getContentText().equals(getActivity().getString(R.string.now))) {
            requestQuotes.setDatetime(booking.getWhen().getMillis());
        }

        List<AddressBody> addresses = new ArrayList<AddressBody>();

        addresses.add(createQuoteRequestAddressBody(booking.getFrom()));

        if (booking.getVia() != null) {
            addresses.add(createQuoteRequestAddressBody(booking.getVia()));
        }

        addresses.add(createQuoteRequestAddressBody(booking.getTo()));

        requestQuotes.setAddresses(addresses);

        return requestQuotes;
    }

    /**
     * Copies latitude, longitude and, when present, the postcode. The address must have a
     * position, which requestQuotes guarantees for from and to.
     */
    private AddressBody createQuoteRequestAddressBody(Address requestAddress) {
        AddressBody address = new AddressBody();
        PositionBody position = new PositionBody();
        position.setLatitude(requestAddress.getPosition().getLatitude());
        position.setLongitude(requestAddress.getPosition().getLongitude());
        address.setPosition(position);
        if (requestAddress.getPostCode() != null) {
            address.setPostCode(requestAddress.getPostCode());
        }
        return address;
    }

    /**
     * Gathers the business-booker behaviour: passenger fields, their validation, required-field
     * highlighting and the blinking book button. Most methods do nothing unless the application
     * mode enables business booking, which is read from preferences on each check.
     */
    private class BusinessBookerManager implements IOnRequiredViewAnimationFinished {


        /**
         * Read once when the manager is built, so changes to these preferences take effect at the
         * next view creation.
         */
        private final boolean isDefaultPhoneEnabled = taxiSharedPreferences.getBusinessBookerDefaultPhoneEnabled();
        private final boolean isNotesEnabled = taxiSharedPreferences.getBusinessBookerNotesEnabled();
        private Animation animation;
        private RequiredViewAnimationController requiredFieldAlertAnimation;

        /**
         * In business-booker mode the passenger fields are shown and given validators before
         * validation is switched on.
         */
        public BusinessBookerManager() {
            if (isBusinessBookerEnabled()) {
                manageUI();
                initValidation();
                enableValidation(true);
            }
        }

        /**
         * Empties the three passenger fields and hides their error messages.
         */
        private void clearPassengerFields() {
            if (isBusinessBookerEnabled()) {
                name_pet.getEditText().setText(null);
                name_pet.hideErrorMessage();
                phone_pet.getEditText().setText(null);
                phone_pet.hideErrorMessage();
                email_pet.getEditText().setText(null);
                email_pet.hideErrorMessage();
            }
        }

        private ApplicationMode getApplicationMode() {
            return taxiSharedPreferences.getApplicationMode();
        }

        /**
         * Destination is required if either the app configuration or the saved preference says so.
         */
        private boolean getBusinessBookerMandatoryDestination() {
            return AppConfigurationManager.isDestinationMandatory(getResources()) || taxiSharedPreferences.getBusinessBookerMandatoryDestination();
        }

        /**
         * Turns validation on or off for all three passenger fields together.
         */
        private void enableValidation(boolean enable) {
            name_pet.setValidationEnabled(enable);
            email_pet.setValidationEnabled(enable);
            phone_pet.setValidationEnabled(enable);
        }

        /**
         * Copies a saved passenger contact back into the fields and leaves them untouched when the
         * booking has none.
         */
        private void setPassengerFields() {
            if (isBusinessBookerEnabled()) {
                if (booking.getPassengerContact() != null) {
                    PassengerContact passengerContact = booking.getPassengerContact();
                    name_pet.getEditText().setText(passengerContact.getName());
                    phone_pet.getEditText().setText(passengerContact.getPhone());
                    email_pet.getEditText().setText(passengerContact.getEmail());
                }
            }
        }

        /**
         * Returns null outside business-booker mode. Values come from each field's toString(): the
         * name is trimmed and the phone loses all whitespace, so "12 34 56" becomes "123456"; the
         * email is kept as it is.
         */
        private PassengerContact getPassengerData() {
            PassengerContact passengerContact = null;
            if (isBusinessBookerEnabled()) {
                passengerContact = new PassengerContact();
                passengerContact.setName(name_pet.toString().trim());
                passengerContact.setPhone(phone_pet.toString().replaceAll("\\s", ""));
                passengerContact.setEmail(email_pet.toString());
            }

            return passengerContact;
        }

        /**
         * Shows the passenger fields and keeps the pickup field disabled. The phone hint marks the
         * phone as optional when a default phone is allowed, and notes are hidden when they are
         * disabled for business booking.
         */
        private void manageUI() {
            if (isBusinessBookerEnabled()) {
                name_pet.setVisibility(View.VISIBLE);
                phone_pet.setVisibility(View.VISIBLE);
                email_pet.setVisibility(View.VISIBLE);
                fromBdv.setEnabled(false);

                if (isDefaultPhoneEnabled) {
                    phone_pet.getEditText().setHint(getResources().getString(R.string.phone_optional));
                }

                if (!isNotesEnabled) {
                    notesBdv.setVisibility(View.GONE);
                }
            }
        }

        /**
         * The name is always required, the phone only when no default phone is allowed, and the
         * destination only when it is mandatory. This manager is passed to the controller as the
         * listener whose onFinish runs when the highlight ends.
         */
        private void startRequiredFieldAnimation() {
            if (isBusinessBookerEnabled()) {
                ArrayList<IRequiredViewAnimation> requiredViews = new ArrayList<>();
                requiredViews.add(name_pet);
                if (!isDefaultPhoneEnabled) {
                    requiredViews.add(phone_pet);
                }
                if (getBusinessBookerMandatoryDestination()) {
                    requiredViews.add(toBdv);
                }
                requiredFieldAlertAnimation = new RequiredViewAnimationController(getActivity(), requiredViews, BusinessBookerManager.this);
                requiredFieldAlertAnimation.startAnimation();
            }
        }

        /**
         * Trims the fetched list only when business booking and vehicle-preference filtering are
         * both on; otherwise returns the same array.
         */
        private String[] showSelectedPreferencesOnly(String[] array) {
            String[] fetchedPreferences = array;
            if (isBusinessBookerEnabled() && taxiSharedPreferences.getVehiclePreferencesEnabled()) {
                fetchedPreferences = trimPreferenceList(array);
            }

            return fetchedPreferences;
        }

        /**
         * This iterate the vehicle preferences and checks which 1 are selected in the app preferences,
         * the list 'fetchedPreferences' which is retrieved from the backend is then trimmed of any un-selected
         * values, hence the vehicle typer selection page will only have the selected values.
         *
         * @param fetchedPreferences
         * @return new array of string values containing only selected preferences
         */
        private String[] trimPreferenceList(String[] fetchedPreferences) {
            // Matching ignores case, names with no entry in the saved list are kept, and removeAll
            // drops every copy of a trimmed name. For example, fetched [Saloon, Estate] with
            // Estate saved as unchecked gives [Saloon]. With no saved list the input array is
            // returned unchanged.
            String[] returnArray = fetchedPreferences;
            ArrayList<VehiclePreferencesResult> prefList = taxiSharedPreferences.getVehiclePreferencesList();
            if (prefList != null) {
                ArrayList<String> outputList = new ArrayList<>(Arrays.asList(fetchedPreferences));
                ArrayList<String> trimList = new ArrayList<>();
                for (String outputItem : outputList) {
                    for (VehiclePreferencesResult prefItem : prefList) {
                        if (outputItem.equalsIgnoreCase(prefItem.getVehicleType())) {
                            if (!prefItem.isChecked()) {
                                trimList.add(outputItem);
                                break;
                            }
                        }
                    }
                }
                outputList.removeAll(trimList);
                returnArray = outputList.toArray(new String[outputList.size()]);

            }
            return returnArray;
        }

        /**
         * Requires startRequiredFieldAnimation to have run in business-booker mode, because it
         * reuses the controller created there.
         */
        private void restartRequiredFieldAnimation() {
            if (isBusinessBookerEnabled()) {
                requiredFieldAlertAnimation.restartAnimation();
            }
        }

        /**
         * True when a default phone is allowed and the phone field is empty, which sends booking
         * through the fill-phone dialog.
         */
        private boolean shouldShowFillPhoneNumberDialog() {
            return isDefaultPhoneEnabled && TextUtils.isEmpty(phone_pet.toString());
        }

        /**
         * Non-short-circuit & makes all three fields validate and show their errors even after one
         * of them fails.
         */
        private boolean validateAll() {
            return name_pet.validate() & phone_pet.validate() & email_pet.validate();
        }

        private boolean isBusinessBookerEnabled() {
            return taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled();
        }

        /**
         * Email may be left empty; phone may be empty only when a default phone is allowed.
         */
        private void initValidation() {
            name_pet.setValidator(ValidatorFactory.nameValidator());
            email_pet.setValidator(ValidatorFactory.emailCanBeEmptyValidator());
            if (isDefaultPhoneEnabled) {
                phone_pet.setValidator(ValidatorFactory.phoneCanBeEmptyInternationalValidator(getActivity()));
            } else {
                phone_pet.setValidator(ValidatorFactory.phoneInternationalValidator(getActivity()));
            }
        }

        /**
         * Waits 2000 ms after the required-field highlight ends. Then, unless a booking is
         * running, it starts the endless blink on the book action and on the inline button, and
         * enables the button.
         */
        @Override
        public void onFinish() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isBooking) {
                        animation = getAnimation();
                        if (menu != null) {
                            MenuItem item = menu.findItem(R.id.action_book);
                            if (item != null && item.getActionView() != null) {
                                item.getActionView().startAnimation(animation);
                            }
                        }
                        if (bookBtn != null) {
                            bookBtn.setEnabled(true);
                            bookBtn.startAnimation(animation);
                        }
                    }
                }
            }, 2000);
        }

        /**
         * Fades from opaque to transparent over 500 ms and reverses without end, giving a blink
         * with a one-second cycle.
         */
        private Animation getAnimation() {
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(500); //You can manage the blinking time with this parameter
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            return anim;
        }

        /**
         * Cancels the blink and clears it from the book action view; it has an effect only after
         * onFinish has created the animation.
         */
        public void stopAnimation() {
            if (isBusinessBookerEnabled()) {
                if (animation != null) {
                    animation.cancel();
                    MenuItem item = menu.findItem(R.id.action_book);
                    if (item != null && item.getActionView() != null) {
                        item.getActionView().clearAnimation();
                    }
                }
            }
        }
    }

}
