package com.alrenix.taxi.profile.validation;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Patterns;

import com.alrenix.taxi.R;

import java.util.Locale;

/**
 * The validators of the profile and passenger fields.
 */
public class ValidatorFactory {

    private ValidatorFactory() {}

    /** A name that is not blank. */
    public static FieldValidator nameValidator() {
        return new FieldValidator() {
            @Override
            public int validate(final String text) {
                return text == null || text.trim().isEmpty() ? R.string.nav_error_name : 0;
            }
        };
    }

    /** Empty, or an e-mail address. */
    public static FieldValidator emailCanBeEmptyValidator() {
        return new FieldValidator() {
            @Override
            public int validate(final String text) {
                return TextUtils.isEmpty(text) || Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches() ? 0 : R.string.nav_error_email;
            }
        };
    }

    /**
     * A valid phone number: international with its country code, or national in the app's country.
     */
    public static FieldValidator phoneInternationalValidator(final Context context) {
        return phoneValidator(context, false);
    }

    /** Empty, or a phone number as phoneInternationalValidator takes it. */
    public static FieldValidator phoneCanBeEmptyInternationalValidator(final Context context) {
        return phoneValidator(context, true);
    }

    private static FieldValidator phoneValidator(final Context context, final boolean canBeEmpty) {
        final String country = context.getString(R.string.country_code_iso_3166_alpha_2).toUpperCase(Locale.ROOT);
        return new FieldValidator() {
            @Override
            public int validate(final String text) {
                if (TextUtils.isEmpty(text)) {
                    return canBeEmpty ? 0 : R.string.nav_error_phone;
                }
                return PhoneNumberUtils.formatNumberToE164(text, country) != null ? 0 : R.string.nav_error_phone;
            }
        };
    }
}
