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
import com.alrenix.taxi.search.vehicle_type.IVehiclePositionsPeriodicalUpdateListener;
import com.alrenix.taxi.search.vehicle_type.IVehicleTypeChangeListener;
import com.alrenix.taxi.search.vehicle_type.model.ETA;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;

import java.util.List;

/**
 * Horizontal list of vehicle types that calls the positions listener once,
 * VEHICLE_POSITIONS_UPDATE_DELAY_MILLIS (60 * 1000 = 60000 ms, one minute) after onStart or
 * restartPeriodicalUpdateTimer. The runnable does not post itself again, so each further update
 * needs another of those calls.
 */
public class VehicleTypeSelectionView extends LinearLayout
{
    /**
     * Vehicle positions update interval in milliseconds.
     */
    public static final int VEHICLE_POSITIONS_UPDATE_DELAY_MILLIS = 60 * 1000;

    /**
     * Vehicle type adapter.
     */
    private VehicleTypeAdapter vehicleTypeAdapter;

    /**
     * Vehicle positions update handler.
     */
    private Handler vehiclePositionsUpdateHandler = new Handler();

    /**
     * Vehicle positions update runnable.
     */
    private Runnable vehiclePositionsUpdateRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The timer can fire before a listener is set; in that case the update is skipped.
            if (vehiclePositionsPeriodicalUpdateListener != null)
            {
                vehiclePositionsPeriodicalUpdateListener.onVehiclePositionsUpdated(getSelectedVehicleType());
            }
        }
    };

    /**
     * Listener called on periodical vehicle positions update.
     */
    private IVehiclePositionsPeriodicalUpdateListener vehiclePositionsPeriodicalUpdateListener;

    /**
     * Vehicle type view.
     */
    @InjectView(R.id.vehicle_type_recyclerview)
    protected RecyclerView vehicleTypeRecyclerView;

    public VehicleTypeSelectionView(Context context)
    {
        super(context);
        initViews(context);
    }

    /**
     * Every constructor must call initViews, so the adapter exists before any setter or getter
     * delegates to it.
     */
    public VehicleTypeSelectionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public VehicleTypeSelectionView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Initialize the view.
     */
    private void initViews(Context context)
    {
        // Injection must come before the adapter is built, because the adapter takes the injected
        // recycler view.
        ButterKnife.inject(this, inflate(getContext(), R.layout.view_vehicle_type_selection, this));

        // set up the vehicle type recycler view
        vehicleTypeAdapter = new VehicleTypeAdapter(vehicleTypeRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        vehicleTypeRecyclerView.setLayoutManager(layoutManager);
        vehicleTypeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        vehicleTypeRecyclerView.setAdapter(vehicleTypeAdapter);
    }

    /**
     * Notifies the view that it has been started.
     */
    public void onStart()
    {
        // This does not remove an earlier post, so calling onStart twice without onStop queues two
        // callbacks.
        vehiclePositionsUpdateHandler.postDelayed(vehiclePositionsUpdateRunnable, VEHICLE_POSITIONS_UPDATE_DELAY_MILLIS);
    }

    /**
     * Notifies the view that it has been stopped.
     */
    public void onStop()
    {
        // Drops any pending callback so the listener is not called after the view is stopped.
        vehiclePositionsUpdateHandler.removeCallbacks(vehiclePositionsUpdateRunnable);
    }

    /**
     * Restarts the periodical vehicle positions update timer.
     */
    public void restartPeriodicalUpdateTimer()
    {
        // Removing first keeps at most one callback pending and starts the full minute again from
        // now.
        vehiclePositionsUpdateHandler.removeCallbacks(vehiclePositionsUpdateRunnable);
        vehiclePositionsUpdateHandler.postDelayed(vehiclePositionsUpdateRunnable, VEHICLE_POSITIONS_UPDATE_DELAY_MILLIS);
    }

    /**
     * Configures the vehicle positions periodical listener for the view.
     */
    public void setVehiclePositionsPeriodicalUpdateListener(IVehiclePositionsPeriodicalUpdateListener vehiclePositionsPeriodicalUpdateListener)
    {
        this.vehiclePositionsPeriodicalUpdateListener = vehiclePositionsPeriodicalUpdateListener;
    }

    /**
     * Configures the vehicle type change listener for the view.
     */
    public void setVehicleTypeChangeListener(IVehicleTypeChangeListener vehicleTypeChangeListener)
    {
        vehicleTypeAdapter.setVehicleTypeChangeListener(vehicleTypeChangeListener);
    }

    /**
     * Updates the vehicle type selection view with the given vehicle type filter selections.
     *
     * @param vehicleTypeFilterSelections vehicle type filter selections
     */
    public void setVehicleTypes(List<VehicleTypeFilterSelection> vehicleTypeFilterSelections)
    {
        vehicleTypeAdapter.setVehicleTypes(vehicleTypeFilterSelections);
    }

    /**
     * Updates the vehicle ETAs.
     */
    public void updateVehicleTypeETAs(List<ETA> etas)
    {
        vehicleTypeAdapter.updateVehicleTypeETAs(etas);
    }

    /**
     * Gets the selected vehicle type.
     */
    public VehicleTypeFilterSelection getSelectedVehicleType()
    {
        return vehicleTypeAdapter.getSelectedVehicleType();
    }

    /**
     * Gets the ETAs.
     */
    public List<ETA> getEtas()
    {
        return vehicleTypeAdapter.getEtas();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // The adapter is toggled as well, so the list items follow the view's enabled state.
        vehicleTypeAdapter.setEnabled(enabled);
    }
}
