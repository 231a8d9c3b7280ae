/*
 * SHOWS SELECTABLE VEHICLE TYPES AS RECYCLER ROWS. EACH ROW HAS A NAME, A TINTED ICON, AN OPTIONAL
 * ETA AND A SELECTION INDICATOR THAT IS COLORED ON THE SELECTED ROW. SETVEHICLETYPES CHOOSES THE
 * STORED PREFERENCE IF THE NEW LIST HOLDS IT, ELSE THE FIRST ENTRY. EACH SELECTION, WHETHER FROM
 * THAT CALL OR FROM A TAP, NOTIFIES THE CHANGE LISTENER, REDRAWS ALL ROWS AND STORES THE CHOICE.
 * THE LISTENER IS CALLED WITHOUT A NULL CHECK, SO SETVEHICLETYPECHANGELISTENER MUST RUN BEFORE
 * SETVEHICLETYPES OR ANY TAP. ETAS TURN ON WITH THE FIRST CHANGED ETA LIST AND ARE LOOKED UP BY
 * VEHICLE TYPE EACH TIME A ROW IS BOUND.
 */
package com.alrenix.taxi.search.vehicle_type.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.search.vehicle_type.IVehicleTypeChangeListener;
import com.alrenix.taxi.search.vehicle_type.VehicleTypeResourceUtils;
import com.alrenix.taxi.search.vehicle_type.VehicleUtils;
import com.alrenix.taxi.search.vehicle_type.model.ETA;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;

import java.util.List;

public class VehicleTypeAdapter extends RecyclerView.Adapter<VehicleTypeAdapter.ViewHolder> {

    // CONTEXT
    private final Context context;
    /**
     * USED ONLY TO TURN A TAPPED ROW VIEW INTO ITS ADAPTER POSITION.
     */
    private final RecyclerView recyclerView;

    // CALLBACKS
    private IVehicleTypeChangeListener vehicleTypeChangeListener;

    // BUSINESS DATA
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
    private List<VehicleTypeFilterSelection> vehicleTypeFilterSelections;
    private VehicleTypeFilterSelection selectedVehicleTypeFilterSelection;
    private List<ETA> etas;
    private boolean enabled = true;
    /**
     * SET TRUE BY THE FIRST ETA LIST THAT DIFFERS FROM THE STORED ONE, AND NEVER SET FALSE AGAIN.
     */
    private boolean etasEnabled = false;

    // CONSTRUCTORS
    public VehicleTypeAdapter(final RecyclerView recyclerView) {

        context = recyclerView.getContext();
        this.recyclerView = recyclerView;
    }

    // PUBLIC METHODS
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // CREATE DETAILS VIEW
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle_type, parent, false);

        // SET ITEM CLICKLISTENER
        itemView.setOnClickListener(new View.OnClickListener() {

            // PUBLIC METHODS
            @Override
            public void onClick(View v) {

                // A DISABLED ADAPTER IGNORES TAPS BUT STILL DRAWS ITS ROWS, PASSING THE FLAG TO
                // THE ICON LOOKUP.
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
                        // THE CHECK ABOVE IS BY REFERENCE, SO RE-TAPPING THE SAME SELECTED OBJECT
                        // CAUSES NO LISTENER CALL AND NO REDRAW.
                        setSelectedVehicleType(vehicleTypeFilterSelection);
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

        // UPDATE ETA IF ENABLED
        if (etasEnabled) {
            // WHILE ETAS ARE OFF, THE ETA TEXT IS NOT CHANGED, SO ROWS KEEP THE LAYOUT'S TEXT
            // UNTIL THE FIRST ETA UPDATE.
            holder.etaTV.setText(VehicleUtils.getVehicleTypeETA(etas, vehicleTypeFilterSelection.getType()));
        }

        // GET COLORS
        final int transparentColor = ContextCompat.getColor(context, R.color.transparent);
        // THE TINT DEPENDS ON BOTH TYPE AND ROW POSITION, AND IS USED FOR BOTH THE ICON AND THE
        // SELECTION INDICATOR.
        final int tintColor = ContextCompat.getColor(context, VehicleTypeResourceUtils.getTintColor(vehicleTypeFilterSelection.getType(), position));

        // UPDATE ICONS
        final Drawable drawable = VehicleTypeResourceUtils.getVehicleDrawable(context, vehicleTypeFilterSelection, vehicleTypeFilterSelection.equals(selectedVehicleTypeFilterSelection), tintColor, enabled);
        holder.iconIV.setImageDrawable(drawable);

        // UPDATE NAME
        holder.nameTV.setText(vehicleTypeFilterSelection.getName());

        // UPDATE SELECTION INDICATOR
        holder.selectionIndicator.setBackgroundColor(vehicleTypeFilterSelection.equals(selectedVehicleTypeFilterSelection) ? tintColor : transparentColor);
    }

    @Override
    public int getItemCount() {

        // THERE ARE ZERO ROWS UNTIL SETVEHICLETYPES PROVIDES A LIST.
        return vehicleTypeFilterSelections != null ? vehicleTypeFilterSelections.size() : 0;
    }

    public VehicleTypeFilterSelection getSelectedVehicleType() {

        return selectedVehicleTypeFilterSelection;
    }

    private void setSelectedVehicleType(VehicleTypeFilterSelection vehicleTypeFilterSelection) {

        this.selectedVehicleTypeFilterSelection = vehicleTypeFilterSelection;
        // THE LISTENER HEARS OF THE NEW SELECTION BEFORE THE ROWS ARE REDRAWN AND BEFORE THE
        // CHOICE IS STORED IN PREFERENCES.
        vehicleTypeChangeListener.onVehicleTypeChanged(vehicleTypeFilterSelection);
        // EVERY ROW IS REBOUND SO THE OLD AND NEW SELECTED ROWS SWAP INDICATOR COLOR AND ICON.
        notifyDataSetChanged();
        taxiSharedPreferences.setVehicleTypeFilterSelection(selectedVehicleTypeFilterSelection);
    }

    public void setVehicleTypes(List<VehicleTypeFilterSelection> vehicleTypeFilterSelections) {

        // THERE IS NO NULL GUARD HERE. THE LIST MUST BE NON-NULL AND NON-EMPTY, SINCE BOTH
        // CONTAINS AND GET(0) READ IT, AND GET(0) THROWS ON AN EMPTY LIST.
        this.vehicleTypeFilterSelections = vehicleTypeFilterSelections;

        // FIND SELECTED VEHICLE TYPE FROM PREFERENCES OR FROM SELECTIONS
        VehicleTypeFilterSelection vehicleTypeFilterSelection = taxiSharedPreferences.getVehicleTypeFilterSelection();
        if (vehicleTypeFilterSelection == null || !vehicleTypeFilterSelections.contains(vehicleTypeFilterSelection)) {
            // FOR EXAMPLE, IF THE STORED TYPE IS NOT IN A NEW THREE-ENTRY LIST, THE ENTRY AT
            // POSITION 0 BECOMES THE SELECTION.
            vehicleTypeFilterSelection = vehicleTypeFilterSelections.get(0);
        }
        setSelectedVehicleType(vehicleTypeFilterSelection);
    }

    public void updateVehicleTypeETAs(List<ETA> etas) {

        // ONLY UPDATE IF DATA CHANGED
        if (!etas.equals(this.etas)) {
            // THE ARGUMENT MUST BE NON-NULL. THE FIRST CALL ALWAYS PASSES THE CHECK, SINCE NO LIST
            // EQUALS NULL, WHILE AN EQUAL LIST CAUSES NO REDRAW.
            etasEnabled = true;
            this.etas = etas;
            notifyDataSetChanged();
        }
    }

    public List<ETA> getEtas() {

        // RETURNS THE STORED LIST ITSELF, OR NULL BEFORE THE FIRST ETA UPDATE.
        return etas;
    }

    public void setVehicleTypeChangeListener(IVehicleTypeChangeListener vehicleTypeChangeListener) {

        this.vehicleTypeChangeListener = vehicleTypeChangeListener;
    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
        // REBINDS ALL ROWS SO THE ICONS ARE REDRAWN WITH THE NEW ENABLED FLAG.
        notifyDataSetChanged();
    }

    // INNER CLASSES
    public class ViewHolder extends RecyclerView.ViewHolder {

        // VIEW
        @InjectView(R.id.eta_tv)           protected TextView  etaTV;
        @InjectView(R.id.icon_iv)          protected ImageView iconIV;
        @InjectView(R.id.name_tv)          protected TextView  nameTV;
        /**
         * COLORED WITH THE ROW'S TINT WHEN SELECTED, AND TRANSPARENT OTHERWISE.
         */
        @InjectView(R.id.selection_view)   protected View      selectionIndicator;

        // CONSTRUCTORS
        public ViewHolder(View view) {

            // INJECT CHILD VIEWS
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
