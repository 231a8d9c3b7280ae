/*
 * Turns preference names into VehicleTypeFilterSelection objects through a fixed name table. Each
 * selection keeps the original name next to the matched VehicleTypes, or null when nothing
 * matched. fromStringArray applies fromString to each name in order. filterUnknownVehicleTypes can
 * then drop the selections without a type, which reduces a list from the service to the types this
 * app knows.
 */
package com.alrenix.taxi.search.vehicle_type;

import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the vehicle preference names (as the booking service and preferences_list give them) to
 * vehicle type selections.
 */
public class VehicleTypeUtils
{
    /**
     * A LinkedHashMap keeps insertion order, so the loop in fromString walks the entries in the
     * order they are put below.
     */
    private static final Map<String, VehicleTypes> TYPES_BY_NAME = new LinkedHashMap<String, VehicleTypes>();

    static
    {
        // Keys are display names and matching ignores case, so "black cab" or "SALOON" also find
        // their type.
        TYPES_BY_NAME.put("Saloon", VehicleTypes.SALOON);
        TYPES_BY_NAME.put("Estate", VehicleTypes.ESTATE);
        TYPES_BY_NAME.put("Executive", VehicleTypes.EXECUTIVE);
        TYPES_BY_NAME.put("5 Seats", VehicleTypes.FIVE_SEATS);
        TYPES_BY_NAME.put("6 Seats", VehicleTypes.SIX_SEATS);
        TYPES_BY_NAME.put("7 Seats", VehicleTypes.SEVEN_SEATS);
        TYPES_BY_NAME.put("8 Seats", VehicleTypes.EIGHT_SEATS);
        TYPES_BY_NAME.put("MPV", VehicleTypes.MPV);
        TYPES_BY_NAME.put("Mini Bus", VehicleTypes.MINI_BUS);
        TYPES_BY_NAME.put("Wheelchair", VehicleTypes.WHEEL_CHAIR);
        TYPES_BY_NAME.put("Male", VehicleTypes.MALE);
        TYPES_BY_NAME.put("Female", VehicleTypes.FEMALE);
        TYPES_BY_NAME.put("Pets", VehicleTypes.PETS);
        TYPES_BY_NAME.put("Account", VehicleTypes.ACCOUNT);
        TYPES_BY_NAME.put("Baby Seat", VehicleTypes.BABY_SEATS);
        TYPES_BY_NAME.put("Low Car", VehicleTypes.LOW_CAR);
        TYPES_BY_NAME.put("Black Cab", VehicleTypes.BLACK_CAB);
        TYPES_BY_NAME.put("Push Chair", VehicleTypes.PUSH_CHAIR);
        TYPES_BY_NAME.put("Limousine", VehicleTypes.LIMOUSINE);
        TYPES_BY_NAME.put("Credit Card", VehicleTypes.CREDIT_CARD);
        // "All" maps to ALL, the type that VehicleTypeResourceUtils tints with its own colour.
        TYPES_BY_NAME.put("All", VehicleTypes.ALL);
    }

    /**
     * An unknown name gives a selection with that name and no type.
     */
    public static VehicleTypeFilterSelection fromString(final String name)
    {
        // Stays null when no key matches, including a null name, because equalsIgnoreCase(null)
        // returns false.
        VehicleTypes type = null;
        // The loop does not stop at a match, but no two keys are equal ignoring case, so at most
        // one entry can match.
        for (Map.Entry<String, VehicleTypes> entry : TYPES_BY_NAME.entrySet())
        {
            if (entry.getKey().equalsIgnoreCase(name))
            {
                type = entry.getValue();
            }
        }
        // The builder gets the name as passed, not the table key: "SALOON" gives name "SALOON"
        // with type SALOON.
        return new VehicleTypeFilterSelection.Builder().name(name).type(type).build();
    }

    public static List<VehicleTypeFilterSelection> fromStringArray(final String[] names)
    {
        List<VehicleTypeFilterSelection> selections = new ArrayList<VehicleTypeFilterSelection>();
        // A null array throws NullPointerException; an empty one gives an empty list.
        for (String name : names)
        {
            selections.add(fromString(name));
        }
        return selections;
    }

    public static List<VehicleTypeFilterSelection> filterUnknownVehicleTypes(final List<VehicleTypeFilterSelection> selections)
    {
        List<VehicleTypeFilterSelection> known = new ArrayList<VehicleTypeFilterSelection>();
        for (VehicleTypeFilterSelection selection : selections)
        {
            // Keeps input order: for the selections of ["Saloon", "Taxi"] the result holds only
            // the Saloon one.
            if (selection.getType() != null)
            {
                known.add(selection);
            }
        }
        // A new list is returned; the input list is not changed.
        return known;
    }
}
