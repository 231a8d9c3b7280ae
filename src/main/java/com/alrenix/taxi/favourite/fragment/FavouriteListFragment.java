/*
 * Shows the stored favourites and recents, favourites first, in a list loaded once when the view
 * is built. defaultToId mirrors the stored default destination, so rows can show the default label
 * and toggleDefaultTo can tell whether to set or clear it. Both the long press and the star keep
 * that field in step with the database. A tap turns the address into a booking and hands it to
 * BookingFragment, passing the details flag through.
 */
package com.alrenix.taxi.favourite.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.webservice.ksoap.model.Address;

/**
 * Favourite and recent addresses. The star toggles a favourite (an unstarred default destination
 * stops being the default); a long press makes a favourite the default destination or clears it.
 * A tap fills the booking field this list was opened for, or, opened from the drawer (no
 * arguments), starts a detailed booking with it as pickup.
 */
public class FavouriteListFragment extends BasicFragment {

    public static final String FAVOURITE_LIST_TAG = FavouriteListFragment.class.getCanonicalName() + "_tag";

    private AddressAdapter adapter;
    /**
     * Id of the default destination, or 0 when there is none; read once and then updated here
     * instead of being queried again.
     */
    private long defaultToId;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.favourite_list_lv);
        listView.setEmptyView(view.findViewById(R.id.favourite_empty_tv));
        adapter = new AddressAdapter(getActivity());
        // Null text gives every favourite and recent, in the stored order.
        adapter.addAll(AddressDAO.findFavouritesAndRecents(null));
        AddressDAO defaultTo = AddressDAO.getDefaultTo();
        defaultToId = defaultTo == null ? 0 : defaultTo.getId();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                openBooking(adapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                toggleDefaultTo(adapter.getItem(position));
                return true;
            }
        });
        return view;
    }

    private void toggleDefaultTo(final AddressDAO address) {
        // Example: with default id 7, a long press on row 7 clears the default; on favourite row 9
        // it makes 9 the default; on a recent that is not a favourite nothing changes.
        boolean isDefault = address.getId() == defaultToId;
        if (isDefault || address.isFavourite()) {
            AddressDAO.setDefaultTo(isDefault ? null : address);
            defaultToId = isDefault ? 0 : address.getId();
            // Redraws every row, so the label moves from the old default to the new one.
            adapter.notifyDataSetChanged();
        }
    }

    private void openBooking(final AddressDAO address) {
        Bundle arguments = getArguments();
        Booking booking = Booking.getInstance(getActivity(), arguments, null);
        Address chosen = AddressUtils.convertAddressDAOToModelAddress(address);
        // No arguments: the pickup is the chosen address and the destination is the stored default
        // destination, read again from the database.
        if (arguments == null) {
            booking.setFrom(chosen);
            booking.setTo(AddressUtils.convertAddressDAOToModelAddress(AddressDAO.getDefaultTo()));
        } else {
            // The field key in the arguments picks which booking address is replaced; the others
            // are left as the booking had them.
            booking.setAddressField(SearchField.fromString(arguments.getString(SearchField.FIELD_KEY)), chosen);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
        // Details stay hidden when opened from the drawer; otherwise the flag from the arguments
        // is passed back.
        bundle.putBoolean(BookingFragment.IS_DETAILS_VISIBLE_KEY, arguments != null && arguments.getBoolean(BookingFragment.IS_DETAILS_VISIBLE_KEY));
        ((IOpenFragment) getActivity()).openFragmentWithBundlePopBackStack(new BookingFragment(), bundle, BookingFragment.BOOKING_TAG);
    }

    private class AddressAdapter extends ArrayAdapter<AddressDAO> {

        AddressAdapter(final Context context) {
            super(context, R.layout.item_favourite);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Rows are recycled, so every setting below, including the star listener, is redone
            // for the address now at this position.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_favourite, parent, false);
            final AddressDAO address = getItem(position);
            ((TextView) view.findViewById(R.id.favourite_address_tv))
                    .setText(AddressUtils.convertAddressDAOToModelAddress(address).toString());
            // The label needs both the flag and the id, so an unstarred former default never shows
            // it.
            view.findViewById(R.id.favourite_default_tv)
                    .setVisibility(address.isFavourite() && address.getId() == defaultToId ? View.VISIBLE : View.GONE);
            ImageButton starIb = (ImageButton) view.findViewById(R.id.favourite_star_ib);
            starIb.setImageResource(address.isFavourite() ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
            starIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    address.setFavourite(!address.isFavourite());
                    // Saved at once; the list is not re-queried, so the row keeps its place until
                    // the view is rebuilt.
                    address.save();
                    // Unstarring the default destination clears it through toggleDefaultTo, which
                    // sees isDefault true and passes null.
                    if (!address.isFavourite() && address.getId() == defaultToId) {
                        toggleDefaultTo(address);
                    }
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
