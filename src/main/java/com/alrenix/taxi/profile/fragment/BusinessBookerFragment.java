/*
 * Keeps the business booker form across three lives: uiState holds it while the view is gone,
 * onSaveInstanceState writes it out, and with no earlier state the form is filled from
 * TaxiSharedPreferences through storedState. Opening the map records the back-stack position in
 * mapEntry and sends the form inside the bundle; the map then opens a new instance whose arguments
 * carry that form plus the chosen address, which onCreate stores as the default pickup. save
 * validates, writes every setting and switches the application mode. Vehicle preferences come from
 * the booking service on a background thread. The form bundle is keyed by the views' resource
 * entry names.
 */
package com.alrenix.taxi.profile.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOnApplicationModeChanged;
import com.alrenix.taxi.core.IOnBackButtonPressed;
import com.alrenix.taxi.core.IOpenDrawer;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;
import com.alrenix.taxi.profile.validation.FieldValidator;
import com.alrenix.taxi.profile.validation.ValidatorFactory;
import com.alrenix.taxi.search.action.ActionType;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.fragment.SearchMapFragment;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.ws.TaxiBookingService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The business booker settings: the mode, its password, the office phone and whether it stands in
 * for a missing passenger phone, notes, a mandatory destination, the vehicle preferences offered
 * and the default pickup, chosen on the map. The form's state travels to the map and back under
 * BB_FRAGMENTS_STATE_KEY; the map adds the chosen address to it.
 */
public class BusinessBookerFragment extends BasicFragment implements IOnBackButtonPressed {

    public static final String BUSINESS_BOOKER_TAG = BusinessBookerFragment.class.getCanonicalName() + "_tag";
    public static final String BB_FRAGMENTS_STATE_KEY = BusinessBookerFragment.class.getCanonicalName() + "_state";

    private static final String UI_STATE_KEY = "uiState";
    private static final String MAP_ENTRY_KEY = "mapEntry";
    private static final String EXCLUDED_KEY = "excludedVehiclePreferences";
    /**
     * The five toggles kept as booleans; each must be a CompoundButton, since box casts to it.
     */
    private static final int[] BOXES = {R.id.bb_mode_sw, R.id.bb_default_phone_cb, R.id.bb_notes_cb,
            R.id.bb_mandatory_destination_cb, R.id.bb_vehicle_preferences_cb};

    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
    /** The vehicle preferences not offered; stored as the unchecked entries of the list. */
    private Set<String> excluded = new HashSet<>();
    /** The form as last shown, while the view does not exist. */
    private Bundle uiState;
    /** The back-stack index of the map opened from here, or -1. */
    private int mapEntry = -1;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Present when this instance was opened from the map: the form sent by chooseDefaultFrom,
        // with the chosen address added.
        Bundle state = getArguments() == null ? null : getArguments().getBundle(BB_FRAGMENTS_STATE_KEY);
        // A saved instance wins, so the address is stored only on first creation and not again
        // after recreation.
        if (savedInstanceState != null) {
            uiState = savedInstanceState.getBundle(UI_STATE_KEY);
            mapEntry = savedInstanceState.getInt(MAP_ENTRY_KEY, -1);
        } else if (state != null && state.containsKey(Address.ADDRESS_KEY)) {
            // Back from the map with the chosen pickup.
            AddressDAO.setDefaultFrom(AddressDAO.fromAddress((Address) state.getSerializable(Address.ADDRESS_KEY)));
        }
        // Without saved state the form comes from the arguments; if both are null, onViewCreated
        // falls back to storedState.
        if (uiState == null) {
            uiState = state;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_booker, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view means this screen is on top again and the map above it is gone, so there is
        // nothing left to skip.
        mapEntry = -1;
        // The form is filled before the vehicle preferences listener is attached, which is why the
        // list visibility is set by hand next.
        showState(uiState != null ? uiState : storedState());
        AddressDAO from = AddressDAO.getDefaultFrom();
        ((TextView) view.findViewById(R.id.bb_default_from_tv)).setText(from == null
                ? getString(R.string.nav_bb_no_default_from) : AddressUtils.convertAddressDAOToModelAddress(from).toString());
        AppConfigurationManager.configureDestinationMandatorySwitch(getActivity(), view.findViewById(R.id.bb_mandatory_destination_cb));
        AppConfigurationManager.configureVehiclePreferencesView(getActivity(), view.findViewById(R.id.bb_vehicle_preferences_section_ll));

        final View list = view.findViewById(R.id.bb_vehicle_preferences_ll);
        CompoundButton vehiclePreferences = box(R.id.bb_vehicle_preferences_cb);
        // Matches the list to the box now, since showState ran before the listener existed.
        list.setVisibility(vehiclePreferences.isChecked() ? View.VISIBLE : View.GONE);
        vehiclePreferences.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton button, final boolean checked) {
                list.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        });
        // Loaded only when the resource flag allows it; otherwise the list stays empty.
        if (getResources().getBoolean(R.bool.vehicle_preferences_available)) {
            loadVehiclePreferences();
        }
        view.findViewById(R.id.bb_default_from_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                chooseDefaultFrom();
            }
        });
        view.findViewById(R.id.bb_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                save();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Captured here so a later onViewCreated shows the form as the user left it, e.g. after
        // coming back from the map.
        uiState = currentState();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // When the view is already gone, currentState cannot read the fields through getView, so
        // the copy taken in onDestroyView is used.
        outState.putBundle(UI_STATE_KEY, getView() != null ? currentState() : uiState);
        outState.putInt(MAP_ENTRY_KEY, mapEntry);
    }

    /**
     * Back on the settings the map brought back skips the map and shows the settings that opened
     * it (MainActivity asks the first settings screen, tagged BUSINESS_BOOKER_TAG).
     */
    @Override
    public boolean hasOwnBackButtonTask() {
        FragmentManager fragmentManager = getFragmentManager();
        // Skipping happens only when something sits above the map entry, i.e. the settings the map
        // opened. Example: a map opened at count 3 gives mapEntry 3; the map is entry 3 and the
        // new settings entry 4, so count 5 > 4 and entries 3 and 4 are popped together, back to
        // this screen. With count 4 only the map is above, and back is left to its usual handling.
        if (fragmentManager == null || mapEntry < 0 || fragmentManager.getBackStackEntryCount() <= mapEntry + 1) {
            return false;
        }
        // POP_BACK_STACK_INCLUSIVE removes the map's own entry too, not only what lies above it.
        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(mapEntry).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mapEntry = -1;
        return true;
    }

    private void chooseDefaultFrom() {
        Bundle bundle = new Bundle();
        // The field key tells the map which address it is choosing; the action type is derived
        // from that same field.
        bundle.putString(SearchField.FIELD_KEY, SearchField.BUSINESS_BOOKER_FROM.toString());
        bundle.putString(ActionType.ACTION_TYPE_KEY, ActionType.getActionTypeBasedOnSearchField(SearchField.BUSINESS_BOOKER_FROM).toString());
        // The unsaved form, including any typed password, goes with the map so the next settings
        // screen can show it.
        bundle.putBundle(BB_FRAGMENTS_STATE_KEY, currentState());
        // The current default pickup, if any, is sent along under ADDRESS_KEY.
        AddressDAO from = AddressDAO.getDefaultFrom();
        if (from != null) {
            bundle.putSerializable(Address.ADDRESS_KEY, AddressUtils.convertAddressDAOToModelAddress(from));
        }
        // The count before the map opens, which is the index its entry takes if it is pushed onto
        // the back stack.
        mapEntry = getFragmentManager().getBackStackEntryCount();
        ((IOpenFragment) getActivity()).openFragmentWithBundle(new SearchMapFragment(), bundle, SearchMapFragment.SEARCH_MAP_TAG);
    }

    /**
     * Business booker mode needs a password (a new one, or the stored one) and a default pickup; the
     * office phone must be valid, and given when it stands in for the passenger's.
     */
    private void save() {
        boolean businessBooker = box(R.id.bb_mode_sw).isChecked();
        boolean defaultPhone = box(R.id.bb_default_phone_cb).isChecked();
        String password = edit(R.id.bb_password_et).getText().toString();
        String phone = edit(R.id.bb_phone_et).getText().toString().trim();
        FieldValidator phoneValidator = defaultPhone ? ValidatorFactory.phoneInternationalValidator(getActivity())
                : ValidatorFactory.phoneCanBeEmptyInternationalValidator(getActivity());
        // validate returns 0 when valid, otherwise a string resource id shown as the error. The
        // required validator applies when the office phone stands in for the passenger's;
        // otherwise an empty phone passes.
        int phoneError = phoneValidator.validate(phone);
        // Checks run in this order and only the first failure is shown; nothing is stored until
        // all pass. A blank password is accepted when one is already stored.
        if (businessBooker && password.isEmpty() && TextUtils.isEmpty(taxiSharedPreferences.getBusinessBookerPassword())) {
            edit(R.id.bb_password_et).setError(getString(R.string.nav_bb_password_needed));
        } else if (phoneError != 0) {
            edit(R.id.bb_phone_et).setError(getString(phoneError));
        } else if (businessBooker && AddressDAO.getDefaultFrom() == null) {
            Toast.makeText(getActivity(), R.string.nav_bb_default_from_needed, Toast.LENGTH_LONG).show();
        } else {
            // A blank field keeps the stored password.
            if (!password.isEmpty()) {
                taxiSharedPreferences.setBusinessBookerPassword(password);
            }
            taxiSharedPreferences.setBusinessBookerPhone(phone);
            taxiSharedPreferences.setBusinessBookerDefaultPhoneEnabled(defaultPhone);
            taxiSharedPreferences.setBusinessBookerNotesEnabled(box(R.id.bb_notes_cb).isChecked());
            taxiSharedPreferences.setBusinessBookerMandatoryDestination(box(R.id.bb_mandatory_destination_cb).isChecked());
            taxiSharedPreferences.setVehiclePreferencesEnabled(box(R.id.bb_vehicle_preferences_cb).isChecked());
            ArrayList<VehiclePreferencesResult> preferences = new ArrayList<>();
            // Only the unticked types are stored, so any type not in the set shows ticked next
            // time.
            for (String type : excluded) {
                preferences.add(new VehiclePreferencesResult(type));
            }
            taxiSharedPreferences.setVehiclePreferencesList(preferences);
            ApplicationMode mode = businessBooker ? ApplicationMode.BUSINESS_BOOKER : ApplicationMode.NORMAL;
            taxiSharedPreferences.setApplicationMode(mode);
            ((IOnApplicationModeChanged) getActivity()).changeApplicationMode(mode);
            Toast.makeText(getActivity(), R.string.nav_bb_saved, Toast.LENGTH_SHORT).show();
            ((IOpenDrawer) getActivity()).openDrawerItemByBookingType(
                    businessBooker ? BookingMode.DETAILED : taxiSharedPreferences.getBookingMode(), null);
        }
    }

    /**
     * Asks the booking service off the main thread and lists its preferences, each ticked unless
     * excluded.
     */
    private void loadVehiclePreferences() {
        // Taken on the main thread before the request starts, since the fragment may be detached
        // while it runs.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] types = null;
                String error = null;
                try {
                    // Blocking service call; a ServiceException leaves types null and keeps its
                    // message.
                    types = TaxiBookingService.getInstance().getVehiclePreferences();
                } catch (TaxiBookingService.ServiceException e) {
                    error = e.getMessage();
                }
                final String[] result = types;
                final String message = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may be gone by the time the answer arrives; the result is then
                        // dropped.
                        if (getView() != null) {
                            showVehiclePreferences(result, message);
                        }
                    }
                });
            }
        }).start();
    }

    private void showVehiclePreferences(final String[] types, final String error) {
        LinearLayout list = (LinearLayout) getView().findViewById(R.id.bb_vehicle_preferences_ll);
        // On failure the message is shown in place of the boxes.
        if (types == null) {
            TextView errorTv = new TextView(getActivity());
            errorTv.setText(error);
            list.addView(errorTv);
            return;
        }
        for (final String type : types) {
            CheckBox box = new CheckBox(getActivity());
            box.setText(type);
            // Ticked unless the type is in excluded.
            box.setChecked(!excluded.contains(type));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton button, final boolean checked) {
                    // The set changes at once, so currentState and save read it without looking at
                    // the boxes.
                    if (checked) {
                        excluded.remove(type);
                    } else {
                        excluded.add(type);
                    }
                }
            });
            list.addView(box);
        }
    }

    /**
     * Holds no password entry, so the password field starts empty when the form comes from stored
     * settings.
     */
    private Bundle storedState() {
        Bundle state = new Bundle();
        // The mode switch reflects the stored application mode.
        state.putBoolean(key(R.id.bb_mode_sw), taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled());
        state.putBoolean(key(R.id.bb_default_phone_cb), taxiSharedPreferences.getBusinessBookerDefaultPhoneEnabled());
        state.putBoolean(key(R.id.bb_notes_cb), taxiSharedPreferences.getBusinessBookerNotesEnabled());
        state.putBoolean(key(R.id.bb_mandatory_destination_cb), taxiSharedPreferences.getBusinessBookerMandatoryDestination());
        state.putBoolean(key(R.id.bb_vehicle_preferences_cb), taxiSharedPreferences.getVehiclePreferencesEnabled());
        state.putString(key(R.id.bb_phone_et), taxiSharedPreferences.getBusinessBookerPhone());
        ArrayList<String> types = new ArrayList<>();
        // The stored preferences are the excluded types, as save writes them.
        for (VehiclePreferencesResult preference : taxiSharedPreferences.getVehiclePreferencesList()) {
            types.add(preference.getVehicleType());
        }
        state.putStringArrayList(EXCLUDED_KEY, types);
        return state;
    }

    private Bundle currentState() {
        Bundle state = new Bundle();
        for (int id : BOXES) {
            state.putBoolean(key(id), box(id).isChecked());
        }
        state.putString(key(R.id.bb_phone_et), edit(R.id.bb_phone_et).getText().toString());
        state.putString(key(R.id.bb_password_et), edit(R.id.bb_password_et).getText().toString());
        // Copied, so later changes to excluded leave the bundle as it was.
        state.putStringArrayList(EXCLUDED_KEY, new ArrayList<>(excluded));
        return state;
    }

    private void showState(final Bundle state) {
        for (int id : BOXES) {
            box(id).setChecked(state.getBoolean(key(id)));
        }
        // A missing key gives null, which leaves the field empty.
        edit(R.id.bb_phone_et).setText(state.getString(key(R.id.bb_phone_et)));
        edit(R.id.bb_password_et).setText(state.getString(key(R.id.bb_password_et)));
        // Replaces the set with a fresh copy of the bundle's list.
        excluded = new HashSet<>(state.getStringArrayList(EXCLUDED_KEY));
    }

    private String key(final int id) {
        // Entry names, not numeric ids, are the keys, so storedState, currentState and showState
        // agree on them.
        return getResources().getResourceEntryName(id);
    }

    private CompoundButton box(final int id) {
        // Needs the view; callers run only while it exists.
        return (CompoundButton) getView().findViewById(id);
    }

    private EditText edit(final int id) {
        return (EditText) getView().findViewById(id);
    }
}
