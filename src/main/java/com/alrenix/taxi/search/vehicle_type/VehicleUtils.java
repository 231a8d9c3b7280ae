package com.alrenix.taxi.search.vehicle_type;

import com.alrenix.taxi.search.vehicle_type.model.ETA;
import com.alrenix.taxi.search.vehicle_type.model.Quote;
import com.alrenix.taxi.search.vehicle_type.model.Vehicle;
import com.alrenix.taxi.search.vehicle_type.model.VehicleStatuses;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers that filter vehicle lists and turn quote and ETA lists into display text. Prices
 * are prefixed with the pound sign, and a missing ETA falls back to "Call Office".
 */
public class VehicleUtils {

    private static final String DEFAULT_ETA_MESSAGE = "Call Office";
    private static final String MINS = " mins";
    private static final String MIN = " min";
    private static final String ONE_MINUTE = "1";

    /**
     * Filters out all vehicles whose type or status is null
     * @param vehiclesUnfiltered List containing all vehicles
     * @return List of filtered Vehicles
     */
    public static List<Vehicle> filterVehiclesWithNullTypeOrStatus(List<Vehicle> vehiclesUnfiltered) {
        // The input list and its elements must be non-null. The result is a new list that keeps
        // input order.
        ArrayList<Vehicle> vehiclesFiltered = new ArrayList<>();
        for (Vehicle vehicle : vehiclesUnfiltered) {
            if (vehicle.getType() != null && vehicle.getStatus() != null) {
                vehiclesFiltered.add(vehicle);
            }
        }
        return vehiclesFiltered;
    }

    /**
     * Filters of all vehicles that match the {@link VehicleTypes} provided
     * @param vehiclesUnfiltered List containing all vehicles
     * @param vehicleTypes Variable number of vehicle types to filter and return {@link VehicleTypes}
     * @return List of filtered Vehicles
     */
    public static List<Vehicle> filterVehiclesByType(final List<Vehicle> vehiclesUnfiltered, final VehicleTypes... vehicleTypes) {
        ArrayList<Vehicle> vehiclesFiltered = new ArrayList<>();
        for (Vehicle vehicle : vehiclesUnfiltered) {
            // If ALL is among the requested types, every vehicle with a non-null type is kept.
            // Calling with no types keeps nothing.
            if (vehicle.getType() != null && (Arrays.asList(vehicleTypes).contains(vehicle.getType()) || Arrays.asList(vehicleTypes).contains(VehicleTypes.ALL))) {
                vehiclesFiltered.add(vehicle);
            }
        }
        return vehiclesFiltered;
    }

    /**
     * Filters of all vehicles that match the StatusType {@link VehicleStatuses} provided
     * @param vehiclesUnfiltered List containing all vehicles
     * @param vehicleStatuses Variable number of VehicleStatuses types to filter and return {@link VehicleStatuses}
     * @return List of filtered Vehicles
     */
    public static List<Vehicle> filterVehiclesByStatus(final List<Vehicle> vehiclesUnfiltered, final VehicleStatuses... vehicleStatuses) {
        ArrayList<Vehicle> vehiclesFiltered = new ArrayList<>();
        for (Vehicle vehicle : vehiclesUnfiltered) {
            // Statuses have no wildcard, so calling with no statuses returns an empty list.
            if (vehicle.getStatus() != null && Arrays.asList(vehicleStatuses).contains(vehicle.getStatus())) {
                vehiclesFiltered.add(vehicle);
            }
        }
        return vehiclesFiltered;
    }

    /**
     * Extracts a specific quote from a list of quotes
     * @param quotes The quote list from the API response
     * @param type The type of quote to extract
     * @return String representing the price of the vehicle
     */
    public static String getVehicleTypeQuote(List<Quote> quotes, VehicleTypes type) {
        String quote = "";

        if (quotes != null && !quotes.isEmpty()) {
            // For ALL, the saloon price is shown rather than a combined figure. A null or empty
            // list gives "". The type must be non-null.
            if (type.equals(VehicleTypes.ALL)) {
                quote = getSaloonQuote(quotes);
            } else {
                quote = quoteValueForType(quotes, type);
            }
        }

        return quote;
    }

    /**
     * Extract the Saloon quote from a list of quotes
     * @param quotes The quote list from the API response
     * @return String representing the Saloon price of the vehicle
     */
    private static String getSaloonQuote(List<Quote> quotes) {
        String quote = "";
        // There is no break here, so with several saloon quotes the last one wins. Each quote
        // needs a non-null type and price.
        for (Quote q : quotes) {
            if (q.getType().equals(VehicleTypes.SALOON)) {
                quote = '\u00A3' + convertPriceFromPence(q.getPrice().getFare());
            }
        }
        return quote;
    }

    /**
     * Converts a fare from integer to formatted string
     * Value is converted from pence to pounds so is divided by 100
     * @param fare Fare in pence stored as an 32 bit Integer
     * @return Fare in pounds String
     */
    private static String convertPriceFromPence(int fare) {
        // Pence are converted to pounds with exactly two decimals: 1250 gives "12.50".
        // DecimalFormat uses the default locale, so the separators follow it; 123456 gives
        // "1,234.56" in a UK locale.
        double price = fare / 100.0;

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        return df.format(price);
    }

    /**
     * Extracts a specific ETA from a list of ETAs
     * @param etas The ETA list from the API response
     * @param type The type of ETAs to extract
     * @return String representing the ETA of the vehicle
     */
    public static String getVehicleTypeETA(List<ETA> etas, VehicleTypes type) {
        String eta = DEFAULT_ETA_MESSAGE;

        if (etas != null && !etas.isEmpty()) {
            // For ALL, the ETAs of every type are averaged. Otherwise the first ETA of the
            // matching type is used. A null or empty list gives "Call Office".
            if (type.equals(VehicleTypes.ALL)) {
                eta = calculateAverageETA(etas);
            } else {
                eta = etaValueForType(etas, type);
            }
        }

        return eta;
    }

    /**
     * Calculates an average from a list of etas with a minute suffix appended onto it
     * Unparseable values are skipped but still counted in etas.size
     * @param etas The ETA list from the API response
     * @return String representing the ETA average of the vehicle
     */
    private static String calculateAverageETA(List<ETA> etas) {
        // Example: "4", "7" and "x" sum to 11, and 11 / 3 = 3.67 rounds to 4, giving "4 mins".
        // Math.round on a float rounds halves up.
        float etaSum = 0;
        for (ETA e : etas) {
            try {
                etaSum += Integer.parseInt(e.getEta());
            } catch (NumberFormatException ignored) {}
        }
        int roundedAverageETA = Math.round(etaSum / etas.size());

        return appendTimeUnit(String.valueOf(roundedAverageETA));
    }

    /**
     * Appends a minute unit to an ETA string
     * @param etaValue A string representing the ETA time of the vehicle
     * @return String representing the ETA time with unit
     */
    private static String appendTimeUnit(String etaValue) {
        // Only the exact string "1" gets the singular suffix, so "01" and "0" both get " mins". A
        // null value throws.
        return etaValue.equals(ONE_MINUTE) ? etaValue + MIN : etaValue + MINS;
    }

    /**
     * Finds and returns an ETA value from a list of ETAs based upon passed vehicle type
     * @param etas List containing ETAs
     * @param type Vehicle type to find
     * @return String value of ETA 
     */
    private static String etaValueForType(List<ETA> etas, VehicleTypes type) {
        String etaValue = DEFAULT_ETA_MESSAGE;
        for (ETA eta : etas) {
            // The first match wins. The ETA string is not parsed, so any text gets the unit
            // appended. Each ETA needs a non-null type.
            if (eta.getType().equals(type)) {
                etaValue = appendTimeUnit(eta.getEta());
                break;
            }
        }
        return etaValue;
    }

    /**
     * Finds and returns a quote value from a list of quotes based upon passed vehicle type
     * @param quotes List containing Quotes
     * @param type Vehicle type to find
     * @return String value of estimated fare
     */
    private static String quoteValueForType(List<Quote> quotes, VehicleTypes type) {
        String quote = "";
        for (Quote q : quotes) {
            if (q.getType().equals(type)) {
                // Appending to "" and then breaking gives just one price. The first match wins
                // here, whereas getSaloonQuote keeps the last.
                quote += '\u00A3' + convertPriceFromPence(q.getPrice().getFare());
                break;
            }
        }
        return quote;
    }

}
