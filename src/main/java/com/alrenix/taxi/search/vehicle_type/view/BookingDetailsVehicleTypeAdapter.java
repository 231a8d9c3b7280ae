/*
 * SHOWS VEHICLE TYPES AS RECYCLER ROWS. EACH ROW HAS A NAME, A TINTED ICON, AN OPTIONAL QUOTE AND
 * ETA, AND THE SELECTED ROW ALSO GETS A FLASHING BORDER. SETVEHICLETYPES PICKS THE FIRST
 * SELECTION, TAKING THE STORED PREFERENCE OR ELSE THE FIRST ENTRY. EVERY SELECTION CHANGE REDRAWS
 * ALL ROWS, STORES THE CHOICE AND TELLS THE BOOKING FRAGMENT. AN ENABLED TAP ON A ROW SELECTS IT
 * AND THEN ASKS THE FRAGMENT TO CONFIRM AND BOOK. QUOTES AND ETAS ARE HELD AS WHOLE LISTS AND
 * LOOKED UP BY VEHICLE TYPE EACH TIME A ROW IS BOUND.
 */
package com.alrenix.taxi.search.vehicle_type.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.search.vehicle_type.VehicleTypeResourceUtils;
import com.alrenix.taxi.search.vehicle_type.VehicleUtils;
import com.alrenix.taxi.search.vehicle_type.model.ETA;
import com.alrenix.taxi.search.vehicle_type.model.Quote;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;

import java.util.List;

public class BookingDetailsVehicleTypeAdapter extends RecyclerView.Adapter<BookingDetailsVehicleTypeAdapter.ViewHolder> {

    // CONTEXT
    private final Context context;
    /**
     * USED ONLY TO TURN A TAPPED ROW VIEW INTO ITS ADAPTER POSITION.
     */
    private final RecyclerView recyclerView;

    // CALLBACKS
    private BookingFragment bookingFragment;

    // BUSINESS DATA
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
    private List<VehicleTypeFilterSelection> vehicleTypeFilterSelections;
    /**
     * HELD BY REFERENCE FOR THE CLICK CHECK, BUT COMPARED WITH EQUALS WHEN ROWS ARE DRAWN.
     */
    private VehicleTypeFilterSelection selectedVehicleTypeFilterSelection;
    private List<Quote> quotes;
    private List<ETA> etas;
    private boolean enabled = true;
    /**
     * STAYS FALSE UNTIL SETQUOTESENABLED IS CALLED. WHILE FALSE, THE QUOTE VIEW KEEPS WHATEVER
     * STATE THE LAYOUT GIVES IT.
     */
    private boolean quotesEnabled = false;

    // CONSTRUCTORS
    public BookingDetailsVehicleTypeAdapter(final RecyclerView recyclerView) {

        context = recyclerView.getContext();
        this.recyclerView = recyclerView;
    }

    // PUBLIC METHODS
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // CREATE DETAILS VIEW
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quote_vehicle_type, parent, false);

        // SET ITEM CLICKLISTENER
        itemView.setOnClickListener(new View.OnClickListener() {

            // PUBLIC METHODS
            @Override
            public void onClick(View v) {

                // WHEN DISABLED, A TAP NEITHER CHANGES THE SELECTION NOR STARTS A BOOKING.
                if (enabled) {

                    // GET AND UPDATE VEHICLE TYPE SELECTION
                    final int itemPosition = recyclerView.getChildAdapterPosition(v);
                    // A TAP BEFORE A REBUILT LIST IS LAID OUT HAS NO POSITION AND IS IGNORED.
                    if (itemPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final VehicleTypeFilterSelection vehicleTypeFilterSelection = vehicleTypeFilterSelections.get(itemPosition);

                    // ONLY HANDLE DIFFERENTIATED SELECTION
                    if (vehicleTypeFilterSelection != selectedVehicleTypeFilterSelection) {
                        // THE CHECK ABOVE USES REFERENCE IDENTITY, SO AN EQUAL BUT DISTINCT OBJECT
                        // STILL GOES THROUGH SETSELECTEDVEHICLETYPE.
                        setSelectedVehicleType(vehicleTypeFilterSelection);
                    }

                    // TRIGGER ON VEHICLE TYPE BOOK
                    if (bookingFragment != null) {
                        // RUNS ON EVERY ENABLED TAP, EVEN A TAP ON THE ROW THAT IS ALREADY
                        // SELECTED.
                        bookingFragment.confirmAndBook();
                    }
                }
            }
        });

        // RETURN VIEW HOLDER
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // GET AND BIND VEHICLE TYPE SELECTION
        final VehicleTypeFilterSelection vehicleTypeFilterSelection = vehicleTypeFilterSelections.get(position);

        // UPDATE QUOTE IF ENABLED
        if (quotesEnabled) {
            holder.quoteTV.setVisibility(View.VISIBLE);
            // THE QUOTE FOR THIS ROW IS FOUND IN THE WHOLE QUOTE LIST BY VEHICLE TYPE, NOT BY
            // POSITION.
            holder.quoteTV.setText(VehicleUtils.getVehicleTypeQuote(quotes, vehicleTypeFilterSelection.getType()));
        }

        // UPDATE ETA IF AVAILABLE
        if (etas != null && !etas.isEmpty()) {
            holder.etaTV.setVisibility(View.VISIBLE);
            // THE ETA VIEW IS ONLY EVER MADE VISIBLE HERE, AND ONLY WHEN AT LEAST ONE ETA EXISTS.
            holder.etaTV.setText(VehicleUtils.getVehicleTypeETA(etas, vehicleTypeFilterSelection.getType()));
        }

        // GET COLORS
        final int tintColor = ContextCompat.getColor(context, VehicleTypeResourceUtils.getTintColor(vehicleTypeFilterSelection.getType(), position));

        // UPDATE ICONS
        final Drawable drawable = VehicleTypeResourceUtils.getVehicleDrawable(context, vehicleTypeFilterSelection, vehicleTypeFilterSelection.equals(selectedVehicleTypeFilterSelection), tintColor, enabled);
        // THE ICON DEPENDS ON THREE THINGS: WHETHER THIS ROW EQUALS THE SELECTION, THE TINT CHOSEN
        // FROM TYPE AND POSITION, AND THE ENABLED FLAG.
        holder.iconIV.setImageDrawable(drawable);

        // UPDATE NAME
        holder.nameTV.setText(vehicleTypeFilterSelection.getName());

        // REDRAW ANIMATION
        drawFlashingBorder(holder, vehicleTypeFilterSelection);
    }

    // PRIVATE METHODS
    private void drawFlashingBorder(ViewHolder holder, VehicleTypeFilterSelection vehicleTypeFilterSelection) {

        // BELOW API 16 THE ROW BACKGROUND IS NEVER TOUCHED, SO NO BORDER IS SHOWN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // ANIMATION ONLY POSSIBLE ON API LEVEL 16 AND HIGHER
            final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.vehicle_item_animated_border);
            // UNSELECTED ROWS GET A NULL BACKGROUND, WHICH ALSO CLEARS A BORDER LEFT ON A RECYCLED
            // HOLDER.
            holder.itemView.setBackground(vehicleTypeFilterSelection.equals(selectedVehicleTypeFilterSelection) ? drawable : null);

            // DRAW FLASHING ANIMATION
            if (vehicleTypeFilterSelection.equals(selectedVehicleTypeFilterSelection)) {

                // THIS CAST NEEDS THE BORDER RESOURCE TO BE A FRAME ANIMATION LIST.
                final AnimationDrawable frameAnimation = (AnimationDrawable) holder.itemView.getBackground();

                if (frameAnimation != null) {

                    // START THE ANIMATION WITH A SHORT DELAY
                    final Handler handler = new Handler();
                    // THE NEW HANDLER USES THE LOOPER OF THE THREAD THAT BINDS THE ROW, SO THE
                    // ANIMATION STARTS 50 MS LATER ON THAT SAME THREAD.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            frameAnimation.start();
                        }
                    }, 50);
                }
            }
        }
    }

    @Override
    public int getItemCount() {

        // A NULL LIST, AS BEFORE THE FIRST NON-NULL SETVEHICLETYPES CALL, SHOWS NO ROWS.
        return vehicleTypeFilterSelections != null ? vehicleTypeFilterSelections.size() : 0;
    }

    public VehicleTypeFilterSelection getSelectedVehicleType() {

        return selectedVehicleTypeFilterSelection;
    }

    public void setBookingFragment(BookingFragment bookingFragment) {

        this.bookingFragment = bookingFragment;
    }

    public void setEtas(List<ETA> etas) {

        // NO REDRAW IS REQUESTED HERE. NEW ETAS APPEAR WHEN ROWS ARE NEXT BOUND, FOR EXAMPLE AFTER
        // A SELECTION OR QUOTE CHANGE.
        this.etas = etas;
    }

    private void setSelectedVehicleType(VehicleTypeFilterSelection vehicleTypeFilterSelection) {

        this.selectedVehicleTypeFilterSelection = vehicleTypeFilterSelection;
        // EVERY ROW IS REBOUND, BECAUSE BOTH THE OLD AND THE NEW SELECTED ROW CHANGE THEIR ICON
        // AND BORDER.
        notifyDataSetChanged();
        taxiSharedPreferences.setVehicleTypeFilterSelection(selectedVehicleTypeFilterSelection);

        if (bookingFragment != null) {
            // THE FRAGMENT IS TOLD ONLY AFTER THE CHOICE IS STORED, AND IS SKIPPED IF NO FRAGMENT
            // HAS BEEN SET YET.
            bookingFragment.onVehicleTypeChanged(vehicleTypeFilterSelection);
        }
    }

    public void setVehicleTypes(List<VehicleTypeFilterSelection> vehicleTypeFilterSelections) {

        // A NULL LIST IS IGNORED, AND THE PREVIOUS LIST AND SELECTION ARE KEPT.
        if (vehicleTypeFilterSelections != null) {
            this.vehicleTypeFilterSelections = vehicleTypeFilterSelections;

            // FIND SELECTED VEHICLE TYPE FROM PREFERENCES OR FROM SELECTIONS
            VehicleTypeFilterSelection vehicleTypeFilterSelection = taxiSharedPreferences.getVehicleTypeFilterSelection();
            if (vehicleTypeFilterSelection == null || !vehicleTypeFilterSelections.contains(vehicleTypeFilterSelection)) {
                // A MISSING STORED CHOICE, OR ONE NOT IN THE NEW LIST, FALLS BACK TO THE FIRST
                // ENTRY. THE LIST MUST THEREFORE BE NON-EMPTY, SINCE GET(0) THROWS ON AN EMPTY
                // LIST.
                vehicleTypeFilterSelection = vehicleTypeFilterSelections.get(0);
            }

            setSelectedVehicleType(vehicleTypeFilterSelection);
        }
    }

    public void updateVehicleTypeQuotes(List<Quote> quotes) {

        // ONLY UPDATE IF DATA CHANGED
        if (!quotes.equals(this.quotes)) {
            // THE ARGUMENT MUST BE NON-NULL. THE FIRST CALL ALWAYS STORES IT, BECAUSE NO LIST
            // EQUALS NULL, WHILE A LATER EQUAL LIST CAUSES NO REDRAW.
            this.quotes = quotes;
            notifyDataSetChanged();
        }
    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
        // REBINDS ALL ROWS SO THE ICONS ARE REDRAWN WITH THE NEW FLAG.
        notifyDataSetChanged();
    }

    public void setQuotesEnabled(boolean quotesEnabled) {

        // NO REDRAW HAPPENS HERE. QUOTES SHOW FROM THE NEXT ROW BIND ON.
        this.quotesEnabled = quotesEnabled;
    }

    // INNER CLASSES
    public class ViewHolder extends RecyclerView.ViewHolder {

        // VIEW
        @InjectView(R.id.quote_tv)    protected TextView  quoteTV;
        @InjectView(R.id.eta_tv)      protected TextView  etaTV;
        @InjectView(R.id.icon_iv)     protected ImageView iconIV;
        @InjectView(R.id.name_tv)     protected TextView  nameTV;

        // CONSTRUCTORS
        public ViewHolder(View view) {

            // INJECT CHILD VIEWS
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
