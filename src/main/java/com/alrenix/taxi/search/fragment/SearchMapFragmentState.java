/*
 * Holds the search map fragment's state: a booking-now flag, a map-touched flag, a switch that
 * disables city and street validation, the hints list visibility, the chosen address, the booking
 * and a house number. It is Parcelable so it can be saved and restored. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, and CREATOR is the entry point that
 * calls that constructor when a parcel is read back.
 */
package com.alrenix.taxi.search.fragment;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.alrenix.taxi.booking.model.Booking;

public final class SearchMapFragmentState implements Parcelable {

    private boolean isBookingNow;

    private boolean isMapTouched;

    private boolean disableCityAndStreetValidation;

    private int hintsListVisibility;

    private Address address;

    private Booking booking;

    private String houseNumber;

    /**
     * Starts with the hints list hidden; without this the int would default to 0, which equals
     * View.VISIBLE.
     */
    public SearchMapFragmentState() {
        hintsListVisibility = View.GONE;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: three flag bytes, one int, two
     * parcelables, one string. Reordering either side shifts every later read and corrupts the
     * restored state.
     */
    protected SearchMapFragmentState(Parcel in) {
        // Booleans come back from single bytes, with any nonzero value read as true, matching the
        // 1 or 0 written below.
        isBookingNow = in.readByte() != 0;
        isMapTouched = in.readByte() != 0;
        disableCityAndStreetValidation = in.readByte() != 0;
        hintsListVisibility = in.readInt();
        // Each nested parcelable is read with its own class's loader so its type can be resolved.
        address = in.readParcelable(Address.class.getClassLoader());
        booking = in.readParcelable(Booking.class.getClassLoader());
        houseNumber = in.readString();
    }

    public boolean isBookingNow() {
        return isBookingNow;
    }

    public boolean isMapTouched() {
        return isMapTouched;
    }

    public boolean isDisableCityAndStreetValidation() {
        return disableCityAndStreetValidation;
    }

    public int getHintsListVisibility() {
        return hintsListVisibility;
    }

    public Address getAddress() {
        return address;
    }

    public Booking getBooking() {
        return booking;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setBookingNow(boolean isBookingNow) {
        this.isBookingNow = isBookingNow;
    }

    public void setMapTouched(boolean isMapTouched) {
        this.isMapTouched = isMapTouched;
    }

    public void setDisableCityAndStreetValidation(boolean disableCityAndStreetValidation) {
        this.disableCityAndStreetValidation = disableCityAndStreetValidation;
    }

    public void setHintsListVisibility(int hintsListVisibility) {
        this.hintsListVisibility = hintsListVisibility;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean write here, so each flag goes out as byte 1 for true and 0 for
        // false.
        dest.writeByte((byte) (isBookingNow ? 1 : 0));
        dest.writeByte((byte) (isMapTouched ? 1 : 0));
        dest.writeByte((byte) (disableCityAndStreetValidation ? 1 : 0));
        dest.writeInt(hintsListVisibility);
        // The caller's flags are passed on so nested parcelables are written in the same context.
        dest.writeParcelable(address, flags);
        dest.writeParcelable(booking, flags);
        dest.writeString(houseNumber);
    }

    /**
     * The Parcelable framework looks up this static field to rebuild instances and to create typed
     * arrays of them.
     */
    public static final Parcelable.Creator<SearchMapFragmentState> CREATOR = new Parcelable.Creator<SearchMapFragmentState>() {
        @Override
        public SearchMapFragmentState createFromParcel(Parcel in) {
            return new SearchMapFragmentState(in);
        }

        @Override
        public SearchMapFragmentState[] newArray(int size) {
            return new SearchMapFragmentState[size];
        }
    };

}
