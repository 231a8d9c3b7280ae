/*
 * Tests VehicleUtils' filters and texts over models that Gson builds from lenient JSON with single
 * quotes and unquoted keys. Gson turns an enum name it does not know into null, so 'hovercraft'
 * gives a null type and 'parked' a null status. Each test builds its lists with the json helper
 * and compares the results as strings.
 */
package com.alrenix.taxi.search;

import com.alrenix.taxi.search.vehicle_type.VehicleUtils;
import com.alrenix.taxi.search.vehicle_type.model.ETA;
import com.alrenix.taxi.search.vehicle_type.model.Quote;
import com.alrenix.taxi.search.vehicle_type.model.Vehicle;
import com.alrenix.taxi.search.vehicle_type.model.VehicleStatuses;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** VehicleUtils' filters and texts over the models as the REST backend's JSON fills them. */
@RunWith(RobolectricTestRunner.class)
public class VehicleUtilsTest {

    private static <T> List<T> json(String json, Type type) {
        // T is inferred from the caller, and the Type token decides what Gson actually builds.
        return new Gson().fromJson(json, type);
    }

    private static List<Vehicle> vehicles(String json) {
        return json(json, new TypeToken<List<Vehicle>>() { }.getType());
    }

    private static List<String> types(List<Vehicle> vehicles) {
        List<String> types = new ArrayList<String>();
        for (Vehicle vehicle : vehicles) {
            // A null type or status prints as "null", which lets the expected strings show those
            // cases.
            types.add(vehicle.getType() + "/" + vehicle.getStatus());
        }
        return types;
    }

    @Test
    public void filtersKeepTheAskedTypesAndStatusesAndAllTakesEveryType() {
        List<Vehicle> fleet = vehicles("[{type:'saloon',status:'free'},{type:'hovercraft',status:'free'},{type:'estate',status:'busy'},"
                + "{type:'estate',status:'clearing'},{type:'mpv',status:'parked'}]");
        // Drops the hovercraft (null type) and the parked MPV (null status).
        assertEquals("[SALOON/FREE, ESTATE/BUSY, ESTATE/CLEARING]", types(VehicleUtils.filterVehiclesWithNullTypeOrStatus(fleet)).toString());
        assertEquals("[ESTATE/BUSY, ESTATE/CLEARING]", types(VehicleUtils.filterVehiclesByType(fleet, VehicleTypes.ESTATE)).toString());
        // All keeps every vehicle with a known type, even the MPV whose status is null, but drops
        // the one with a null type.
        assertEquals("[SALOON/FREE, ESTATE/BUSY, ESTATE/CLEARING, MPV/null]", types(VehicleUtils.filterVehiclesByType(fleet, VehicleTypes.ALL)).toString());
        // The null-type vehicle stays here because its status is free, and the input order is
        // kept.
        assertEquals("[SALOON/FREE, null/FREE, ESTATE/CLEARING]",
                types(VehicleUtils.filterVehiclesByStatus(fleet, VehicleStatuses.CLEARING, VehicleStatuses.FREE)).toString());
    }

    @Test
    public void quoteTextIsTheTypesFareInPoundsAndAllTakesTheSaloons() {
        List<Quote> quotes = json("[{vehicle_type:'saloon',price:{fare:950}},{vehicle_type:'estate',price:{fare:1205}},"
                + "{vehicle_type:'estate',price:{fare:2000}},{vehicle_type:'saloon',price:{fare:1000}}]", new TypeToken<List<Quote>>() { }.getType());
        // The first estate has fare 1205, shown as £12.05; for All the last saloon, 1000, gives
        // £10.00.
        assertEquals("first match", "\u00a312.05", VehicleUtils.getVehicleTypeQuote(quotes, VehicleTypes.ESTATE));
        assertEquals("last saloon", "\u00a310.00", VehicleUtils.getVehicleTypeQuote(quotes, VehicleTypes.ALL));
        // No quote for the type, or a null list, gives an empty string.
        assertEquals("", VehicleUtils.getVehicleTypeQuote(quotes, VehicleTypes.MPV));
        assertEquals("", VehicleUtils.getVehicleTypeQuote(null, VehicleTypes.SALOON));
    }

    @Test
    public void etaTextHasItsUnitAndAllAveragesEveryEta() {
        List<ETA> etas = json("[{vehicle_type:'saloon',eta:'1'},{vehicle_type:'estate',eta:'7'},{vehicle_type:'mpv',eta:'soon'},"
                + "{vehicle_type:'saloon',eta:'4'}]", new TypeToken<List<ETA>>() { }.getType());
        assertEquals("1 min", VehicleUtils.getVehicleTypeETA(etas, VehicleTypes.SALOON));
        assertEquals("7 mins", VehicleUtils.getVehicleTypeETA(etas, VehicleTypes.ESTATE));
        // "soon" adds nothing to the sum but is still counted, so 12 is divided by 4 with integer
        // division, giving 3.
        assertEquals("(1 + 7 + 4) / 4", "3 mins", VehicleUtils.getVehicleTypeETA(etas, VehicleTypes.ALL));
        assertEquals("Call Office", VehicleUtils.getVehicleTypeETA(etas, VehicleTypes.EXECUTIVE));
        // A type without an ETA, or an empty list even for All, gives Call Office rather than a
        // division by zero.
        assertEquals("Call Office", VehicleUtils.getVehicleTypeETA(new ArrayList<ETA>(), VehicleTypes.ALL));
    }
}
