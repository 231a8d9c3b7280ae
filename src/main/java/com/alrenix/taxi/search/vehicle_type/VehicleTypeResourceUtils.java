package com.alrenix.taxi.search.vehicle_type;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypes;

/**
 * Colours and icons of the vehicle type lists.
 */
public class VehicleTypeResourceUtils
{
    private static final int[] TINT_COLORS = {R.color.vehicle_tint_first, R.color.vehicle_tint_second, R.color.vehicle_tint_third};

    /**
     * @return a colour resource id: ALL has its own colour, the other types take turns by position
     */
    public static int getTintColor(final VehicleTypes type, final int position)
    {
        return VehicleTypes.ALL.equals(type) ? R.color.vehicle_tint_all : TINT_COLORS[position % TINT_COLORS.length];
    }

    /**
     * The vehicle icon in the tint colour when selected, dark when not, and grey when disabled.
     */
    public static Drawable getVehicleDrawable(final Context context, final VehicleTypeFilterSelection selection, final boolean selected,
                                              final int tintColor, final boolean enabled)
    {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_vehicle).mutate();
        int color = !enabled ? ContextCompat.getColor(context, R.color.vehicle_disabled)
                : selected ? tintColor : ContextCompat.getColor(context, R.color.vehicle_unselected);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
