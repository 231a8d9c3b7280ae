package com.alrenix.taxi.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrenix.taxi.core.BusinessBookerManager;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;
import com.alrenix.taxi.search.controler.location.selector.LocationSelectionModeFactory;
import com.alrenix.taxi.search.vehicle_type.VehicleTypeUtils;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Typed read and write access to one private SharedPreferences file. Enum values are stored by
 * name(), and several getters parse them back by substring, so renaming enum constants can change
 * what the getters return.
 */
public class TaxiSharedPreferences {

	// constants for the shared preferences
	private static final String LAST_CC_REMINDER_DIALOG_TIME_PREF = "lastCCReminderDialogTimeInMillis";
	private static final String MARKED_DO_NOT_SHOW_CC_REMINDER_DIALOG_PREF = "markedDoNotShowCCReminderDialog";
	private static final String BUSINESS_BOOKER_PASSWORD_ATTEMPTS_PREF = "businessBookerPasswordAttempts";
	private static final String BUSINESS_BOOKER_PENALTY_TIMESTAMP_PREF = "businessBookerPenaltyTimestamp";
	private static final String BUSINESS_BOOKER_MANDATORY_DESTINATION_PREF = "businessBookerMandatoryDestination";
	private static final String BUSINESS_BOOKER_NOTES_ENABLED_PREF = "businessBookerNotesEnabled";
	private static final String BUSINESS_BOOKER_DEFAULT_PHONE_ENABLED_PREF = "businessBookerDefaultPhoneEnabled";
	private static final String BUSINESS_BOOKER_PHONE_PREF = "businessBookerPhone";
	private static final String BUSINESS_BOOKER_PASSWORD_PREF = "businessBookerPassword";
	private static final String VEHICLE_PREFERENCES_ENABLED_PREF = "vehiclePreferencesEnabled";
	private static final String BOOKING_MODE_PREF = "bookingMode";
	private static final String PASSWORD_MODE_PREF = "passwordMode";
	private static final String APPLICATION_MODE_PREF = "applicationMode";
	private static final String APP_VERSION_PREF = "appVersion";
	private static final String LOCATION_SELECTION_MODE_PREF = "locationSelectionMode";
	private static final String VEHICLE_PREFERENCE_LIST_PREF = "vehiclePreferencesList";
	private static final String VEHICLE_TYPE_FILTER_SELECTION_PREF = "vehicleTypeFilterSelection";
	private static final String VEHICLE_TYPE_FILTER_SELECTIONS_PREF = "vehicleTypeFilterSelections";
	private static final String DEVICE_TOKEN_PREF = "deviceToken";
	private static final String DEFAULT_PAYMENT_METHOD_PREF = "defaultPaymentMethod";

	// Preferences file. it's private to this class
	private static final String PREFERENCE_FILE_NAME = "TAXI_PREFERENCES";


	/**
	 *  Save booking mode into preferences
	 * 
	 * @param bookingMode
	 */
	public void setBookingMode(BookingMode bookingMode) {
		// commit() writes synchronously on the calling thread, and its boolean result is ignored
		// here and in the other setters. Passing a null enum throws NullPointerException at
		// name().
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(BOOKING_MODE_PREF, bookingMode.name());
		editor.commit();
	}

	/**
	 *  Save password mode into preferences
	 * 
	 * @param passwordMode
	 */
	public void setPasswordMode(PasswordMode passwordMode) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(PASSWORD_MODE_PREF, passwordMode.name());
		editor.commit();
	}

	/**
	 *  Save application mode into preferences
	 * 
	 * @param applicationMode
	 */
	public void setApplicationMode(ApplicationMode applicationMode) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(APPLICATION_MODE_PREF, applicationMode.name());
		editor.commit();
	}

	/**
	 * Set application current version
	 * 
	 * @param appVersion
	 */
	public void setAppVersion(String appVersion) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(APP_VERSION_PREF, appVersion);
		editor.commit();
	}

	/**
	 * Save the new location selection mode into the preferences
	 * 
	 * @param locationSelectionMode
	 */
	public void setLocationSelectionMode(LocationSelectionModeFactory.Type locationSelectionMode) {
		SharedPreferences.Editor editor = getPreferences().edit();
		// This value is stored by name(). getLocationSelectionMode parses it back with valueOf, so
		// the stored text must stay an exact constant name.
		editor.putString(LOCATION_SELECTION_MODE_PREF, locationSelectionMode.name());
		editor.commit();
	}

	/**
	 * Set the business booker password
	 * 
	 * @param businessBookerPassword
	 */
	public void setBusinessBookerPassword(String businessBookerPassword) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(BUSINESS_BOOKER_PASSWORD_PREF, businessBookerPassword);
		editor.commit();
	}

	/**
	 * Set the business booker's phone
	 * 
	 * @param businessBookerPhone
	 */
	public void setBusinessBookerPhone(String businessBookerPhone) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(BUSINESS_BOOKER_PHONE_PREF, businessBookerPhone);
		editor.commit();
	}

	/**
	 * Set the business booker default phone enabled
	 * 
	 * @param businessBookerDefaultPhoneEnabled
	 */
	public void setBusinessBookerDefaultPhoneEnabled(boolean businessBookerDefaultPhoneEnabled) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(BUSINESS_BOOKER_DEFAULT_PHONE_ENABLED_PREF, businessBookerDefaultPhoneEnabled);
		editor.commit();
	}

	/**
	 * Set the business booker notes enabled
	 * @param businessBookerNotesEnabled
	 */
	public void setBusinessBookerNotesEnabled(boolean businessBookerNotesEnabled) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(BUSINESS_BOOKER_NOTES_ENABLED_PREF, businessBookerNotesEnabled);
		editor.commit();
	}

	/**
	 * Set the business booker mandatory destination
	 * @param businessBookerMandatoryDestination
	 */
	public void setBusinessBookerMandatoryDestination(boolean businessBookerMandatoryDestination) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(BUSINESS_BOOKER_MANDATORY_DESTINATION_PREF, businessBookerMandatoryDestination);
		editor.commit();
	}

	/**
	 * Set the number of wrong business booker password attempts 
	 * 
	 * @param businessBookerPasswordAttempts
	 */
	public void setBusinessBookerPasswordAttempts(int businessBookerPasswordAttempts) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt(BUSINESS_BOOKER_PASSWORD_ATTEMPTS_PREF, businessBookerPasswordAttempts);
		editor.commit();
	}

	/**
	 * Set the timestamp of the business booker password punishment.
	 * 
	 * @param businessBookerPenaltyTimestamp
	 */
	public void setBusinessBookerPenaltyTimestamp(long businessBookerPenaltyTimestamp) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putLong(BUSINESS_BOOKER_PENALTY_TIMESTAMP_PREF, businessBookerPenaltyTimestamp);
		editor.commit();
	}

	/**
	 * Set the vehicle preferences enabled
	 * 
	 * @param vehiclePreferencesEnabled
	 */
	public void setVehiclePreferencesEnabled(boolean vehiclePreferencesEnabled) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(VEHICLE_PREFERENCES_ENABLED_PREF, vehiclePreferencesEnabled);
		editor.commit();

	}
	
	/**
	 * Set the vehicle preferences 
	 * 
	 * @param vehiclePreferencesList
	 */
	public void setVehiclePreferencesList(ArrayList<VehiclePreferencesResult> vehiclePreferencesList) {

		// Only each entry's vehicle type is kept. The HashSet drops duplicate types and any list
		// order, so a read back may return fewer entries in a different order.
		Set<String> vehiclePrefs = new HashSet<String>();
		for (VehiclePreferencesResult vehiclePref : vehiclePreferencesList)
			vehiclePrefs.add(vehiclePref.getVehicleType());

		SharedPreferences.Editor editor = getPreferences().edit();
		// putStringSet stores the set as given. Because a fresh set is built on every call, the
		// stored value is never aliased to a caller's collection.
		editor.putStringSet(VEHICLE_PREFERENCE_LIST_PREF, vehiclePrefs);
		editor.commit();
	}

	/**
	 * Set setVehicleTypeFilterSelection
	 * 
	 * @param vehicleTypeFilterSelection
	 */
	public void setVehicleTypeFilterSelection(VehicleTypeFilterSelection vehicleTypeFilterSelection) {
		SharedPreferences.Editor editor = getPreferences().edit();
		// This text is built by hand, not by a JSON library, and the getter reads it by position.
		// Keep the field order and quoting exactly as written, or the getter will pick up the
		// wrong token.
		editor.putString(VEHICLE_TYPE_FILTER_SELECTION_PREF, "{\"name\":\"" + vehicleTypeFilterSelection.getName() + "\",\"type\":\"" + vehicleTypeFilterSelection.getName() + "\"}");
		editor.commit();	
	}
	
	/**
	 * Set the last time the credit card reminder dialog was displayed
	 * 
	 * @param lastCCReminderDialogTimeInMillis
	 */
	public void setLastCCReminderDialogTimeInMillis(long lastCCReminderDialogTimeInMillis) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putLong(LAST_CC_REMINDER_DIALOG_TIME_PREF, lastCCReminderDialogTimeInMillis);
		editor.commit();
	}
	
	/**
	 * Set to do not show again the credit card reminder dialog
	 * 
	 * @param markedDoNotShowCCReminderDialog
	 */
	public void setMarkedDoNotShowCCReminderDialog(boolean markedDoNotShowCCReminderDialog) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(MARKED_DO_NOT_SHOW_CC_REMINDER_DIALOG_PREF, markedDoNotShowCCReminderDialog);
		editor.commit();
	}
	
    /**
     * Set the default payment method for booking
     * 
     * @param defaultPaymentMethod
     */
	public void setDefaultPaymentMethod(PaymentMethods defaultPaymentMethod) {
		SharedPreferences.Editor editor = getPreferences().edit();
		// The getter reads this value back by substring, so the stored name must keep containing
		// CASH, CARD or ACCOUNT to round-trip.
		editor.putString(DEFAULT_PAYMENT_METHOD_PREF, defaultPaymentMethod.name());
		editor.commit();
	}

	/**
	 * Get the booking mode from the preferences
	 * 
	 * @return the booking mode
	 */
	public BookingMode getBookingMode() {
		// The stored value is tested with contains, not equals. Any string containing "SIMPLIFIED"
		// maps to SIMPLIFIED and every other value maps to DETAILED. When nothing is stored, the
		// configured default is used.
		String mode = getPreferences().getString(BOOKING_MODE_PREF, AppConfigurationManager
				.getDefaultBookingMode(TaxiApplication.getContext()).toString());
		if (mode.contains("SIMPLIFIED"))
			return BookingMode.SIMPLIFIED;
		else
			return BookingMode.DETAILED;
	}

	/**
	 * Get the Password mode from the preferences 
	 * 
	 * @return the Password mode
	 */
	public PasswordMode getPasswordMode() {
		String mode = getPreferences().getString(PASSWORD_MODE_PREF, PasswordMode.SAVED.name());
		if (!mode.contains("UNSAVED"))
			return PasswordMode.SAVED;
		else
			return PasswordMode.UNSAVED;
	}

	/**
	 * Get the Application mode from the preferences
	 * 
	 * @return The Application mode
	 */
	public ApplicationMode getApplicationMode() {
		// Only the substring "BUSINESS" is tested, which the name of BUSINESS_BOOKER contains. Any
		// other stored value falls back to NORMAL.
		String mode = getPreferences().getString(APPLICATION_MODE_PREF, ApplicationMode.NORMAL.name());
		if (mode.contains("BUSINESS"))
			return ApplicationMode.BUSINESS_BOOKER;
		else
			return ApplicationMode.NORMAL;
	}

	/**
	 * Get the app version from the preferences
	 * 
	 * @return app version
	 */
	public String getAppVersion() {
		// Returns null until a version has been stored.
		return getPreferences().getString(APP_VERSION_PREF, null);
	}

	/**
	 * Get the selection mode from the preferences
	 * 
	 * @return The selection mode
	 */
	public LocationSelectionModeFactory.Type getLocationSelectionMode() {
		// Any "&quot;" entity is stripped before parsing. valueOf throws IllegalArgumentException
		// if the remaining text is not exactly a Type constant name.
		String mode = getPreferences().getString(LOCATION_SELECTION_MODE_PREF,
				LocationSelectionModeFactory.Type.VIEWFINDER.name()).replaceAll("&quot;", "");
		return LocationSelectionModeFactory.Type.valueOf(mode);
	}

	/**
	 * Get the business booker password from the preferences
	 * 
	 * @return the business booker password
	 */
	public String getBusinessBookerPassword() {
		// Returns null until a password has been stored.
		return getPreferences().getString(BUSINESS_BOOKER_PASSWORD_PREF, null);
	}

	/**
	 * Get the business booker's phone from the preferences
	 * 
	 * @return the business booker phone
	 */
	public String getBusinessBookerPhone() {
		return getPreferences().getString(BUSINESS_BOOKER_PHONE_PREF, null);
	}

	/**
	 * Get the business booker default phone enabled from the preferences
	 */
	public boolean getBusinessBookerDefaultPhoneEnabled() {
		return getPreferences().getBoolean(
				BUSINESS_BOOKER_DEFAULT_PHONE_ENABLED_PREF, false);
	}

	/**
	 * Get the business booker notes enabled from the preferences
	 */
	public boolean getBusinessBookerNotesEnabled() {
		return getPreferences().getBoolean(BUSINESS_BOOKER_NOTES_ENABLED_PREF,
				false);
	}

	/**
	 * Get the business booker mandatory destination from the preferences
	 */
	public boolean getBusinessBookerMandatoryDestination() {
		return getPreferences().getBoolean(
				BUSINESS_BOOKER_MANDATORY_DESTINATION_PREF, false);
	}

	/**
	 * Get the number of the business booker password attempts from the preferences
	 * 
	 * @return the business booker password attempts
	 */
	public int getBusinessBookerPasswordAttempts() {
		// The fallback when no count is stored comes from BusinessBookerManager, not from zero.
		return getPreferences().getInt(
				BUSINESS_BOOKER_PASSWORD_ATTEMPTS_PREF,
				BusinessBookerManager
				.getBusinessBookerWrongPasswordAttemptsCount(TaxiApplication
						.getContext()));
	}

	/**
	 * Get the business booker password timestamp from the preferences
	 * 
	 * @return the business booker password timestamp
	 */
	public long getBusinessBookerPenaltyTimestamp() {
		// With nothing stored, 1000 is returned as the timestamp.
		return getPreferences().getLong(BUSINESS_BOOKER_PENALTY_TIMESTAMP_PREF,
				1000);
	}

	/**
	 * Get the vehicle preferences enabled from the preferences
	 * 
	 * @return true if vehicle preferences are enabled
	 */
	public boolean getVehiclePreferencesEnabled() {
		return getPreferences().getBoolean(VEHICLE_PREFERENCES_ENABLED_PREF, false);
	}
	
	/**
	 * Get the vehicle preferences list
	 * 
	 * @return vehiclePreferencesList
	 */
	public ArrayList<VehiclePreferencesResult> getVehiclePreferencesList() {
		ArrayList<VehiclePreferencesResult> vehiclePreferencesList = new ArrayList<VehiclePreferencesResult>();
		// A missing key yields an empty list rather than null.
		Set<String> set = getPreferences().getStringSet(VEHICLE_PREFERENCE_LIST_PREF, null);
		if(set != null){
			for(String vehicleTypeString : set)
				vehiclePreferencesList.add(new VehiclePreferencesResult(vehicleTypeString));
		}
		
		return vehiclePreferencesList;
	}
	
	/**
	 * Get vehicle filter selections
	 * 
	 * @return vehicleTypeFilterList
	 */
	public List<VehicleTypeFilterSelection> getVehicleTypeFilterSelections() {

		VehicleTypeFilterSelection.Builder filterBuilder = null;
		ArrayList<VehicleTypeFilterSelection> vehicleTypeFilterList = new ArrayList<VehicleTypeFilterSelection>();
		
		// Nothing in this class writes this key, so the list holds only "All" until the value is
		// stored elsewhere.
		String vehicleFilters = getPreferences().getString(VEHICLE_TYPE_FILTER_SELECTIONS_PREF, null);
		if(vehicleFilters != null){

			// Splitting on "name" gives one piece per stored filter. The text before the first
			// "name" becomes its own piece, which normally matches no branch and is skipped.
			String[] filterStringList = vehicleFilters.split("name");
			// Each piece is matched by case-insensitive substring. The checks run in the order
			// written and the first hit wins, so reordering them, or adding a keyword that is a
			// substring of another, changes which type a piece maps to.
			for(String filterString : filterStringList){
				
				filterBuilder = new VehicleTypeFilterSelection.Builder();
				if(filterString.toLowerCase().contains("saloon")) {
					filterBuilder.name("Saloon").type(VehicleTypes.SALOON);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if (filterString.toLowerCase().contains("estate")){
					filterBuilder.name("Estate").type(VehicleTypes.ESTATE);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				}  else if(filterString.toLowerCase().contains("executive")) {
					filterBuilder.name("Executive").type(VehicleTypes.EXECUTIVE);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.contains("5") || filterString.toLowerCase().contains("five")) {
					filterBuilder.name("5 Seats").type(VehicleTypes.FIVE_SEATS);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.contains("6") || filterString.toLowerCase().contains("six")) {					
					filterBuilder.name("6 Seats").type(VehicleTypes.SIX_SEATS);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.contains("7") || filterString.toLowerCase().contains("seven")) {
					filterBuilder.name("7 Seats").type(VehicleTypes.SEVEN_SEATS);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.contains("8") || filterString.toLowerCase().contains("eight")) {
					filterBuilder.name("8 Seats").type(VehicleTypes.EIGHT_SEATS);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.toLowerCase().contains("mpv")) {
					filterBuilder.name("MPV").type(VehicleTypes.MPV);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.toLowerCase().contains("mini")) {
					filterBuilder.name("Mini Bus").type(VehicleTypes.MINI_BUS);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.toLowerCase().contains("wheelchair")) {
					filterBuilder.name("Wheelchair").type(VehicleTypes.WHEEL_CHAIR);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.toLowerCase().contains("female")) {
					filterBuilder.name("Female").type(VehicleTypes.FEMALE);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.toLowerCase().contains("male")) {
					filterBuilder.name("Male").type(VehicleTypes.MALE);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.toLowerCase().contains("pets")) {
					filterBuilder.name("Pets").type(VehicleTypes.PETS);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.toLowerCase().contains("account")) {
					filterBuilder.name("Account").type(VehicleTypes.ACCOUNT);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.toLowerCase().contains("baby")) {
					filterBuilder.name("Baby Seat").type(VehicleTypes.BABY_SEATS);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.toLowerCase().contains("low")) {
					filterBuilder.name("Low Car").type(VehicleTypes.LOW_CAR);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.toLowerCase().contains("black")) {
					filterBuilder.name("Black Cab").type(VehicleTypes.BLACK_CAB);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.toLowerCase().contains("push")) {
					filterBuilder.name("Push Chair").type(VehicleTypes.PUSH_CHAIR);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.toLowerCase().contains("limo")) {
					filterBuilder.name("Limousine").type(VehicleTypes.LIMOUSINE);
					vehicleTypeFilterList.add(filterBuilder.build());
					
				} else if(filterString.toLowerCase().contains("credit")) {
					filterBuilder.name("Credit Card").type(VehicleTypes.CREDIT_CARD);
					vehicleTypeFilterList.add(filterBuilder.build());
				} 
			}
		}

		// "All" is always appended last. It appears even when nothing is stored, so this method
		// never returns an empty list.
		VehicleTypeFilterSelection.Builder allFilterBuilder = new VehicleTypeFilterSelection.Builder();
		allFilterBuilder.name("All").type(VehicleTypes.ALL);
		vehicleTypeFilterList.add(allFilterBuilder.build());
		
		return vehicleTypeFilterList;
	}

	/**
	 * Get VehicleTypeFilterSelection from the preferences
	 * 
	 * @return vehicle type filter
	 */
	public VehicleTypeFilterSelection getVehicleTypeFilterSelection() {

		// Returns null when no selection has been stored. Only the "type" field is read, and the
		// name written alongside it is not.
		String vehiclePref = getPreferences().getString(VEHICLE_TYPE_FILTER_SELECTION_PREF, null);
		if(vehiclePref != null){
			// Splitting the stored text on double quotes puts the value written after "type" at
			// index 7, for example {"name":"Saloon","type":"Saloon"} gives [ {, name, :, Saloon,
			// ",", type, :, Saloon, } ]. A stored name that itself contains a double quote moves
			// that index.
			String vehicleString = vehiclePref.split("\"")[7]; // value of the "type" field
			return VehicleTypeUtils.fromString(vehicleString);
		}
		
		return null;

	}

	/**
	 * Get the device token
	 * 
	 * @return deviceToken
	 */
	public String getDeviceToken() {
		return getPreferences().getString(DEVICE_TOKEN_PREF, null);
	}
	
	/**
	 * Get the last time the credit card reminder dialog was displayed from the preferences
	 * 
	 * @return the last dialog reminder time in millis 
	 */
	public long getLastCCReminderDialogTimeInMillis() {
		// The fallback is the current time, so with nothing stored the elapsed time since the last
		// display reads as about zero. Use containsLastCCReminderDialogTimeInMillis to tell that
		// case apart.
		return getPreferences().getLong(LAST_CC_REMINDER_DIALOG_TIME_PREF, System.currentTimeMillis());
	}

	/**
	 * Get if the user has marked to do not show again the credit card reminder dialog from the preferences
	 * 
	 * @return true if the user has marked to do not show again the dialog
	 */
	public boolean getMarkedDoNotShowCCReminderDialog() {
		return getPreferences().getBoolean(MARKED_DO_NOT_SHOW_CC_REMINDER_DIALOG_PREF, false);
	}

	/**
	 * Get the default payment method from the preferences
	 * 
	 * @return PaymentMethods
	 */
	public PaymentMethods getDefaultPaymentMethod() {
		// Matching is by substring in this order, so the name of CREDIT_CARD is caught by the
		// "CARD" test. A missing or unrecognised value yields NONE.
		String paymentMethod = getPreferences().getString(DEFAULT_PAYMENT_METHOD_PREF, PaymentMethods.NONE.name());
		if (paymentMethod.contains("CASH"))
			return PaymentMethods.CASH;
		else if (paymentMethod.contains("CARD"))
			return PaymentMethods.CREDIT_CARD;
		else if (paymentMethod.contains("ACCOUNT"))
			return PaymentMethods.ACCOUNT;
		else
			return PaymentMethods.NONE;
	}
	
	/**
	 * Get if the preferences contains the marked do not show cc reminder dialog attribute
	 */
	public boolean containsMarkedDoNotShowCCReminderDialog() {
		// This lets callers tell "never stored" apart from a stored false, since the getter
		// defaults to false.
		return getPreferences().contains(MARKED_DO_NOT_SHOW_CC_REMINDER_DIALOG_PREF);
	}
	
	/**
	 * Get if the preferences contains the last credit card reminder time in millis attribute
	 */
	public boolean containsLastCCReminderDialogTimeInMillis() {
		return getPreferences().contains(LAST_CC_REMINDER_DIALOG_TIME_PREF);
	}
	
	/**
	 * Get if the device token preference exists
	 * 
	 * @return true if exists deviceToken
	 */
	public boolean containsDeviceToken() {
		return getPreferences().contains(DEVICE_TOKEN_PREF);
	}
	
	/**
	 * Get if vehicle filter selection exists
	 * 
	 * @return true if exists
	 */
	public boolean containsVehicleTypeFilterSelection() {
		return getPreferences().contains(VEHICLE_TYPE_FILTER_SELECTION_PREF);
	}

	/**
	 * Remove device token from the preferences
	 */
	public void removeDeviceToken() {
		SharedPreferences.Editor editor = getPreferences().edit();
		// remove() deletes the key itself, so containsDeviceToken returns false afterwards and
		// getDeviceToken returns null.
		editor.remove(DEVICE_TOKEN_PREF);
		editor.commit();	
	}

	/**
	 * Get the shared preferences
	 * 
	 * @return SharedPreferences
	 */
	private SharedPreferences getPreferences() {
		// The file is looked up on every call through the application context. Android returns the
		// same cached instance for the same name, so reads see earlier commits.
		return TaxiApplication.getContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	}
}
