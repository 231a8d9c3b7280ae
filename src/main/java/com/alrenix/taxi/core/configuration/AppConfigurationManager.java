/*
 * Turns build-time resource flags, integers and string arrays into yes/no answers, a default
 * booking mode, an idle timeout and view visibility for booking and menu screens. Several answers
 * also depend on the application mode stored in TaxiSharedPreferences: when business booking is
 * enabled, account payment, FAQ, Twitter, mail sharing and contact mail are left hidden. One
 * private check combines two resource flags and drives the simplified menu item, the booking
 * switch and the default booking mode. The enable* methods only ever make views visible, so
 * enableShareMenu has to run after the three share buttons have been configured, because it reads
 * their current visibility.
 */
package com.alrenix.taxi.core.configuration;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

public class AppConfigurationManager {

    /**
     * Shows the menu item only when both simplified-view resource flags are true; otherwise the
     * view becomes GONE and takes no layout space.
     */
    public static void configureSimplifyMenuItem(@NonNull Context context, View view) {
        view.setVisibility(shouldDisplaySimplifiedView(context) ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies the same simplified-view rule as the menu item, to the frame around the booking
     * switch.
     */
    public static void configureBookingSwitch(@NonNull Context context, View booking_switch_frame_rl) {
        booking_switch_frame_rl.setVisibility(shouldDisplaySimplifiedView(context) ? View.VISIBLE : View.GONE);
    }

    /**
     * With both simplified flags true the default is SIMPLIFIED, otherwise DETAILED, so this stays
     * in step with the visibility of the booking switch.
     */
    public static BookingMode getDefaultBookingMode(@NonNull Context context) {
        return shouldDisplaySimplifiedView(context) ? BookingMode.SIMPLIFIED : BookingMode.DETAILED;
    }

    /**
     * Inverts the mandatory check: the switch is GONE when the destination (TO) field is listed as
     * mandatory and VISIBLE otherwise.
     */
    public static void configureDestinationMandatorySwitch(@NonNull Context context, View view) {
        view.setVisibility(isDestinationMandatory(context.getResources()) ? View.GONE : View.VISIBLE);
    }

    /**
     * The resource flag must be true; then, with business booking off, the result is true, and
     * with it on, the stored vehicle-preferences setting decides. For example, flag true, business
     * on and setting false gives false.
     */
    public static boolean isVehiclePreferencesAvailable(@NonNull Resources res, @NonNull TaxiSharedPreferences taxiSharedPreferences) {
        return res.getBoolean(R.bool.vehicle_preferences_available) &&
                (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() ||
                        (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() && taxiSharedPreferences.getVehiclePreferencesEnabled()));
    }

    /**
     * Looks only at the resource flag, not at the business booker mode that
     * isVehiclePreferencesAvailable also checks.
     */
    public static void configureVehiclePreferencesView(@NonNull Context context, View view) {
        view.setVisibility(context.getResources().getBoolean(R.bool.vehicle_preferences_available) ? View.VISIBLE : View.GONE);
    }

    /**
     * Any entry in mandatory_fields that equals SearchField.TO.toString(), ignoring case, makes
     * the result true. An empty array gives false.
     */
    public static boolean isDestinationMandatory(@NonNull Resources res) {
        boolean mandatory = false;
        String[] fields = res.getStringArray(R.array.mandatory_fields);
        for (String fieldName : fields) {
            if (fieldName.equalsIgnoreCase(SearchField.TO.toString())) {
                mandatory = true;
            }
        }
        return mandatory;
    }

    private static boolean shouldDisplaySimplifiedView(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.simplified_available) && context.getResources().getBoolean(R.bool.show_map_booking);
    }

    /**
     * In business booker mode this returns false without reading resources. Otherwise it is true
     * when possible_payments holds an entry equal to the localized account string, ignoring case.
     */
    public static boolean isAccountEnabled(@NonNull Context context) {
        if (!new TaxiSharedPreferences().getApplicationMode().isBusinessBookerEnabled()) {
            String[] payments = context.getResources().getStringArray(R.array.possible_payments);
            String account = context.getResources().getString(R.string.account);
            for (String paymentName : payments) {
                if (paymentName.equalsIgnoreCase(account)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isBusinessBookerAvailable(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.business_booker_available);
    }

    /**
     * Matches possible_payments against the localized card string in the same way as the account
     * check, but without any business booker condition, and stops at the first match.
     */
    public static boolean isCreditCardEnabled(@NonNull Context context) {
        boolean creditCardEnabled = false;
        String[] payments = context.getResources().getStringArray(R.array.possible_payments);
        String card = context.getResources().getString(R.string.card);
        for (String paymentName : payments) {
            if (paymentName.equalsIgnoreCase(card)) {
                creditCardEnabled = true;
                break;
            }
        }
        return creditCardEnabled;
    }

    /**
     * Returns the resource integer as stored, with no conversion or range check.
     */
    public static int getIdleTimeout(@NonNull Context context) {
        return context.getResources().getInteger(R.integer.idle_timeout);
    }

    /**
     * Never hides the view: in business booker mode, or when the FAQ address is null or empty, the
     * view keeps whatever visibility it already had.
     */
    public static void enableFaq(@NonNull Context context, View view, @NonNull TaxiSharedPreferences taxiSharedPreferences) {
        String FAQAddress = context.getString(R.string.FAQ_address);
        if(!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() && !TextUtils.isEmpty(FAQAddress)) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same show-only pattern as the FAQ item, keyed on a non-empty twitter_key string.
     */
    public static void enableTwitter(@NonNull Context context, View view, @NonNull TaxiSharedPreferences taxiSharedPreferences){
        if(!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() && !TextUtils.isEmpty(context.getString(R.string.twitter_key))){
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the show-only pattern, keyed on the share_by_mail boolean resource.
     */
    public static void enableShareByMail(@NonNull Context context, View view, @NonNull TaxiSharedPreferences taxiSharedPreferences){
        if(!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled() && context.getResources().getBoolean(R.bool.share_by_mail)){
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Depends only on the application mode; outside business booking the view is shown.
     */
    public static void enableContactMail(View view, @NonNull TaxiSharedPreferences taxiSharedPreferences){
        if(!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()){
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the menu and its label when at least one share button is already VISIBLE. If none is
     * visible, neither view is changed.
     */
    public static void enableShareMenu(View shareMenu, View shareLabel, View shareFacebookBtn, View shareTwitterBtn, View shareEmailBtn){
        if (shareFacebookBtn.getVisibility() == View.VISIBLE || shareTwitterBtn.getVisibility() == View.VISIBLE || shareEmailBtn.getVisibility() == View.VISIBLE) {
            shareMenu.setVisibility(View.VISIBLE);
            shareLabel.setVisibility(View.VISIBLE);
        }
    }

    public static boolean isQuotesEnabled(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.quotes_enabled);
    }
}
