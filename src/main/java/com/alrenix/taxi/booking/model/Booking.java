/*
 * Holds the booking the user is filling in and carries it across screen recreation as a Parcelable
 * stored in a Bundle under BOOKING_PERSISTENCE_KEY. getInstance looks in the saved state first,
 * then in the fragment arguments. Failing both, it builds a fresh booking whose payment method is
 * the stored default turned into its name. Address fields can be reached generically through a
 * SearchField or through their own accessors. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, and CREATOR is what getParcelable uses to rebuild the booking.
 */
package com.alrenix.taxi.booking.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.core.utils.PaymentMethodUtils;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.PassengerContact;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * The booking being prepared. The payment method is kept as its display name; a null time means now.
 */
public class Booking implements Parcelable {

    /**
     * The full class name plus a suffix, for example
     * com.alrenix.taxi.booking.model.Booking_booking; whoever puts the booking into a Bundle must
     * use this same key for fromBundle to find it.
     */
    public static final String BOOKING_PERSISTENCE_KEY = Booking.class.getCanonicalName() + "_booking";

    private Address from;
    private Address to;
    private Address via;
    private DateTime when;
    /**
     * Starts empty rather than null for a new booking; after a round trip through a Parcel it
     * holds whatever was written, null included.
     */
    private String notes = "";
    private PassengerContact passengerContact;
    private String paymentMethod;
    private VehicleTypeFilterSelection vehicleType;
    /**
     * Kept as an ArrayList so writeSerializable can write it whole; setVehicleTypes copies any
     * list into one.
     */
    private ArrayList<VehicleTypeFilterSelection> vehicleTypes;
    /**
     * Written to the Parcel with the other fields, so a restored booking keeps the flag.
     */
    private boolean preferencesFetched;

    private Booking() {
    }

    /**
     * A fresh booking with the stored default payment method.
     */
    public static Booking getInstance(final Context context) {
        // The private constructor leaves every field at its default except notes, so only the
        // payment method needs setting.
        Booking booking = new Booking();
        // The default is stored as an enum but the booking keeps the display name, so it is
        // converted here; getPaymentMethodAsEnum converts it back.
        booking.paymentMethod = PaymentMethodUtils.getNameFromPaymentMethod(new TaxiSharedPreferences().getDefaultPaymentMethod());
        return booking;
    }

    /**
     * The booking saved in savedState, else the one in arguments, else a fresh one.
     */
    public static Booking getInstance(final Context context, final Bundle arguments, final Bundle savedState) {
        // Saved state wins over arguments, so changes made before a recreation are not replaced by
        // the booking the screen was first opened with.
        Booking booking = fromBundle(savedState);
        if (booking == null) {
            booking = fromBundle(arguments);
        }
        // Falls back to a fresh booking when neither Bundle holds one, so callers never get null.
        return booking != null ? booking : getInstance(context);
    }

    private static Booking fromBundle(final Bundle bundle) {
        // Either Bundle may be absent, for example savedState on a first start.
        if (bundle == null) {
            return null;
        }
        // Without Booking's class loader the Bundle may be unable to find the CREATOR when
        // unparcelling.
        bundle.setClassLoader(Booking.class.getClassLoader());
        return bundle.getParcelable(BOOKING_PERSISTENCE_KEY);
    }

    public Address getAddressField(final SearchField field) {
        switch (field) {
            case FROM:
                return from;
            case TO:
                return to;
            case VIA:
                return via;
            default:
                // Any other SearchField has no address here, so callers get null.
                return null;
        }
    }

    public void setAddressField(final SearchField field, final Address address) {
        switch (field) {
            case FROM:
                from = address;
                break;
            case TO:
                to = address;
                break;
            case VIA:
                via = address;
                break;
            default:
                // Other fields are ignored without error.
                break;
        }
    }

    public Address getFrom() {
        return from;
    }

    public void setFrom(final Address from) {
        this.from = from;
    }

    public Address getTo() {
        return to;
    }

    public void setTo(final Address to) {
        this.to = to;
    }

    public Address getVia() {
        return via;
    }

    public void setVia(final Address via) {
        this.via = via;
    }

    public DateTime getWhen() {
        return when;
    }

    public void setWhen(final DateTime when) {
        this.when = when;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public PassengerContact getPassengerContact() {
        return passengerContact;
    }

    public void setPassengerContact(final PassengerContact passengerContact) {
        this.passengerContact = passengerContact;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(final String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public PaymentMethods getPaymentMethodAsEnum() {
        // Converts the stored name on each call; BaseValidator compares the result with
        // PaymentMethods.NONE.
        return PaymentMethodUtils.getPaymentMethodFromName(paymentMethod);
    }

    public VehicleTypeFilterSelection getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(final VehicleTypeFilterSelection vehicleType) {
        this.vehicleType = vehicleType;
    }

    public List<VehicleTypeFilterSelection> getVehicleTypes() {
        // Returns the held list itself, so changes made through it change the booking.
        return vehicleTypes;
    }

    public void setVehicleTypes(final List<VehicleTypeFilterSelection> vehicleTypes) {
        // Copies so that later changes to the caller's list do not reach the booking; null stays
        // null.
        this.vehicleTypes = vehicleTypes == null ? null : new ArrayList<>(vehicleTypes);
    }

    public boolean arePreferencesFetched() {
        return preferencesFetched;
    }

    public void setPreferencesFetched(final boolean preferencesFetched) {
        this.preferencesFetched = preferencesFetched;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order here must match the Parcel constructor field for field; a new field has to be
        // added to both at the same position.
        dest.writeSerializable(from);
        dest.writeSerializable(to);
        dest.writeSerializable(via);
        dest.writeSerializable(when);
        dest.writeString(notes);
        dest.writeSerializable(passengerContact);
        dest.writeString(paymentMethod);
        dest.writeSerializable(vehicleType);
        dest.writeSerializable(vehicleTypes);
        // The flag is written as a byte: 1 for true, 0 for false.
        dest.writeByte((byte) (preferencesFetched ? 1 : 0));
    }

    @SuppressWarnings("unchecked")
    private Booking(final Parcel in) {
        from = (Address) in.readSerializable();
        to = (Address) in.readSerializable();
        via = (Address) in.readSerializable();
        when = (DateTime) in.readSerializable();
        notes = in.readString();
        passengerContact = (PassengerContact) in.readSerializable();
        paymentMethod = in.readString();
        vehicleType = (VehicleTypeFilterSelection) in.readSerializable();
        // Unchecked because the Serializable read loses the element type; the value was written
        // from the ArrayList field.
        vehicleTypes = (ArrayList<VehicleTypeFilterSelection>) in.readSerializable();
        preferencesFetched = in.readByte() != 0;
    }

    /**
     * Required by Parcelable; getParcelable in fromBundle uses it to rebuild the booking.
     */
    public static final Creator<Booking> CREATOR = new Creator<Booking>() {
        @Override
        public Booking createFromParcel(final Parcel in) {
            return new Booking(in);
        }

        @Override
        public Booking[] newArray(final int size) {
            return new Booking[size];
        }
    };
}
