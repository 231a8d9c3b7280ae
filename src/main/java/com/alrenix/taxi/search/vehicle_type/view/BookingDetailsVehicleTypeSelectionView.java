/*
 * WRAPS A HORIZONTAL RECYCLER LIST OF VEHICLE TYPES AND PASSES DATA, ENABLED STATE AND THE BOOKING
 * FRAGMENT ON TO ITS ADAPTER. EVERY CONSTRUCTOR INFLATES THE LAYOUT, INJECTS THE LIST AND CREATES
 * THE ADAPTER. A ONE-SHOT TIMER ASKS A LISTENER FOR A QUOTE REFRESH 60 SECONDS AFTER ONSTART OR
 * RESTARTPERIODICALUPDATETIMER. IT DOES NOT REPEAT BY ITSELF, SO FURTHER REFRESHES NEED A RESTART
 * AFTER EACH ONE, AND ONSTOP CANCELS ANY PENDING RUN.
 */
package com.alrenix.taxi.search.vehicle_type.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.search.vehicle_type.IBookingDetailsPeriodicalUpdateListener;
import com.alrenix.taxi.search.vehicle_type.model.ETA;
import com.alrenix.taxi.search.vehicle_type.model.Quote;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;

import java.util.List;

/**
 * DISPLAYS THE SELECTABLE VEHICLE TYPES WITH THEIR QUOTES AND ETAS
 */
public class BookingDetailsVehicleTypeSelectionView extends LinearLayout {

    // CONSTANTS
    public static final int QUOTE_UPDATE_DELAY_MILLIS = 60 * 1000;

    // VIEW
    @InjectView(R.id.vehicle_type_rv) protected RecyclerView vehicleTypeRecyclerView;

    // CALLBACKS
    private IBookingDetailsPeriodicalUpdateListener bookingDetailsPeriodicalUpdateListener;

    // ADAPTER
    private BookingDetailsVehicleTypeAdapter vehicleTypeAdapter;

    // REQUEST UPDATE HANDLER
    private Handler bookingDetailsUpdateHandler = new Handler();
    /**
     * THE LISTENER FIELD IS READ ONLY WHEN THE RUN FIRES, SO A LISTENER SET AFTER POSTING IS STILL
     * USED. WITH NO LISTENER, THE RUN DOES NOTHING.
     */
    private Runnable bookingDetailsUpdateRunnable = new Runnable() {
        public void run() {

            // INFORM LISTENER ABOUT UPDATE
            if (bookingDetailsPeriodicalUpdateListener != null) {
                bookingDetailsPeriodicalUpdateListener.onTimedQuoteRequestRefresh();
            }
        }
    };

    // CONSTRUCTORS
    public BookingDetailsVehicleTypeSelectionView(Context context) {

        super(context);
        // INITVIEWS RUNS AFTER SUPER, BECAUSE INFLATING INTO THIS LAYOUT NEEDS THE CONSTRUCTED
        // VIEW. THE ADAPTER IS BUILT ONLY AFTER INJECTION, SINCE IT READS THE INJECTED LIST'S
        // CONTEXT.
        initViews(context);
    }

    public BookingDetailsVehicleTypeSelectionView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViews(context);
    }

    public BookingDetailsVehicleTypeSelectionView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initViews(context);
    }

    // PRIVATE METHODS
    /*
     * INITIALIZES ALL VIEWS OF THIS SELECTION VIEW
     */
    private void initViews(Context context) {

        // INITIALIZE THE UI
        ButterKnife.inject(this, inflate(getContext(), R.layout.view_vehicle_type_selection, this));

        // CREATE VEHICLE TYPE ADAPTER AND LAYOUT MANAGER FOR THE DISPLAYED ITEMS
        vehicleTypeAdapter = new BookingDetailsVehicleTypeAdapter(vehicleTypeRecyclerView);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        // SETUP RECYCLER VIEW
        vehicleTypeRecyclerView.setLayoutManager(layoutManager);
        vehicleTypeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        vehicleTypeRecyclerView.setAdapter(vehicleTypeAdapter);
    }

    // PUBLIC METHODS
    public void onStart() {

        // THE DELAY IS 60 * 1000 = 60000 MS. EACH CALL QUEUES ONE MORE RUN, SO TWO CALLS WITHOUT
        // ONSTOP GIVE TWO REFRESHES.
        bookingDetailsUpdateHandler.postDelayed(bookingDetailsUpdateRunnable, QUOTE_UPDATE_DELAY_MILLIS);
    }

    public void onStop() {

        // REMOVES EVERY QUEUED COPY OF THE RUNNABLE, HOWEVER MANY WERE POSTED.
        bookingDetailsUpdateHandler.removeCallbacks(bookingDetailsUpdateRunnable);
    }

    public void setBookingFragment(BookingFragment bookingFragment) {

        vehicleTypeAdapter.setBookingFragment(bookingFragment);
    }

    public void restartPeriodicalUpdateTimer() {

        // CANCEL THE PENDING UPDATE AND SCHEDULE A NEW ONE
        bookingDetailsUpdateHandler.removeCallbacks(bookingDetailsUpdateRunnable);
        // REMOVING FIRST LEAVES AT MOST ONE REFRESH PENDING, SO THE NEXT ONE COMES A FULL 60
        // SECONDS AFTER THIS CALL.
        bookingDetailsUpdateHandler.postDelayed(bookingDetailsUpdateRunnable, QUOTE_UPDATE_DELAY_MILLIS);
    }

    public void setBookingDetailsPeriodicalUpdateListener(final IBookingDetailsPeriodicalUpdateListener bookingDetailsPeriodicalUpdateListener) {

        this.bookingDetailsPeriodicalUpdateListener = bookingDetailsPeriodicalUpdateListener;
    }

    public void setVehicleTypes(List<VehicleTypeFilterSelection> vehicleTypes) {

        vehicleTypeAdapter.setVehicleTypes(vehicleTypes);
    }

    public void updateVehicleTypeQuotes(List<Quote> quotes) {

        vehicleTypeAdapter.updateVehicleTypeQuotes(quotes);
    }

    public void setEtas(List<ETA> etas) {

        vehicleTypeAdapter.setEtas(etas);
    }

    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);
        // THE ADAPTER KEEPS ITS OWN FLAG, WHICH BLOCKS ROW TAPS AND REDRAWS THE ICONS. THE
        // LAYOUT'S OWN ENABLED STATE IS NOT PASSED ON TO ITS CHILD VIEWS.
        vehicleTypeAdapter.setEnabled(enabled);
    }

    public void setQuotesEnabled() {

        // QUOTES CAN ONLY BE TURNED ON HERE, NEVER OFF, AND THEY SHOW FROM THE NEXT ROW BIND.
        vehicleTypeAdapter.setQuotesEnabled(true);
    }
}
