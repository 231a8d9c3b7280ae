/*
 * Maps rows of the address table to objects and back. query builds one object per row, and save
 * inserts a row for an object whose id is 0 and updates it otherwise, keeping the new row id so
 * later saves update the same row. Recent entries are matched by street, house number and postcode
 * and stamped with the current time, which orders lists newest first. The default pickup and
 * destination are flag columns that save never writes; setDefault clears a flag on every row and
 * then sets it on one row. Each call gets its database through TaxiDatabaseHelper.getInstance on
 * the application context.
 */
package com.alrenix.taxi.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.TaxiDatabaseHelper;
import com.alrenix.taxi.webservice.ksoap.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored address: a favourite, a recent one, or the default pickup or destination.
 */
public class AddressDAO {

    private static final String TABLE = TaxiDatabaseHelper.TABLE_ADDRESS;

    /**
     * 0 until the row is inserted; save and setDefault both treat 0 as not yet stored.
     */
    private long id;
    private String streetName;
    private String houseNo;
    private String postCode;
    private String townOrDistrict;
    private double latitude;
    private double longitude;
    private boolean favourite;
    private boolean recent;
    /**
     * Time of the last addRecent, in milliseconds since the epoch; recents are sorted on it newest
     * first.
     */
    private long used;

    public long getId() {
        return id;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(final String streetName) {
        this.streetName = streetName;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(final String houseNo) {
        this.houseNo = houseNo;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(final String postCode) {
        this.postCode = postCode;
    }

    public String getTownOrDistrict() {
        return townOrDistrict;
    }

    public void setTownOrDistrict(final String townOrDistrict) {
        this.townOrDistrict = townOrDistrict;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(final boolean favourite) {
        this.favourite = favourite;
    }

    public void setRecent(final boolean recent) {
        this.recent = recent;
    }

    /**
     * A new, unsaved address with the fields of the given one.
     */
    public static AddressDAO fromAddress(final Address address) {
        // The id stays 0, so the first save inserts a new row; favourite and recent start false.
        AddressDAO dao = new AddressDAO();
        dao.streetName = address.getStreetName();
        dao.houseNo = address.getBuildingNameorNumber();
        dao.postCode = address.getPostCode();
        dao.townOrDistrict = address.getTownOrDistrict();
        // Without a position, latitude and longitude stay 0.0.
        if (address.getPosition() != null) {
            dao.latitude = address.getPosition().getLatitude();
            dao.longitude = address.getPosition().getLongitude();
        }
        return dao;
    }

    /**
     * Marks the address (the same street, house number and postcode if stored) as the newest recent.
     */
    public static void addRecent(final Address address) {
        // IFNULL makes null and empty match, so an address with no house number finds a row whose
        // house_no is NULL or ''; nonNull does the same for the arguments. The search covers every
        // row, not only recents, so a stored favourite is reused and gains the recent flag instead
        // of being duplicated.
        List<AddressDAO> same = query("IFNULL(street, '') = ? AND IFNULL(house_no, '') = ? AND IFNULL(post_code, '') = ?",
                new String[]{nonNull(address.getStreetName()), nonNull(address.getBuildingNameorNumber()),
                        nonNull(address.getPostCode())}, null);
        // With several matches, only the first row returned is updated; the others keep their
        // values.
        AddressDAO dao = same.isEmpty() ? fromAddress(address) : same.get(0);
        dao.recent = true;
        dao.used = System.currentTimeMillis();
        dao.save();
    }

    public static AddressDAO getDefaultFrom() {
        // Null when no row has the flag.
        return first(query("default_from = 1", null, null));
    }

    public static AddressDAO getDefaultTo() {
        return first(query("default_to = 1", null, null));
    }

    /**
     * Saves the address if new and makes it the only default pickup; null clears it.
     */
    public static void setDefaultFrom(final AddressDAO address) {
        setDefault("default_from", address);
    }

    /**
     * Saves the address if new and makes it the only default destination; null clears it.
     */
    public static void setDefaultTo(final AddressDAO address) {
        setDefault("default_to", address);
    }

    /**
     * Newest first.
     */
    public static List<AddressDAO> getRecents() {
        return query("recent = 1", null, "used DESC");
    }

    /**
     * Favourites, then recents newest first, whose street, town or postcode contains the text
     * (any case); null or empty text gives all of them.
     */
    public static List<AddressDAO> findFavouritesAndRecents(final String text) {
        if (TextUtils.isEmpty(text)) {
            // favourite DESC puts flag 1 before 0, and within each group larger used values come
            // first; e.g. a favourite used at 100 is listed before a recent used at 200.
            return query("favourite = 1 OR recent = 1", null, "favourite DESC, used DESC");
        }
        // Wildcards on both sides make it a substring match; the text is bound as an argument
        // rather than placed in the SQL.
        String pattern = "%" + text + "%";
        return query("(favourite = 1 OR recent = 1) AND (street LIKE ? OR town LIKE ? OR post_code LIKE ?)",
                new String[]{pattern, pattern, pattern}, "favourite DESC, used DESC");
    }

    /**
     * default_from and default_to are not written here, so saving a default address keeps its
     * flag; only setDefault changes those columns.
     */
    public void save() {
        ContentValues values = new ContentValues();
        values.put("street", streetName);
        values.put("house_no", houseNo);
        values.put("post_code", postCode);
        values.put("town", townOrDistrict);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("favourite", favourite ? 1 : 0);
        values.put("recent", recent ? 1 : 0);
        values.put("used", used);
        // insert returns the new row id, which is kept so later saves update this row.
        if (id == 0) {
            id = database().insert(TABLE, null, values);
        } else {
            database().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    private static void setDefault(final String column, final AddressDAO address) {
        ContentValues values = new ContentValues();
        // Clearing the flag on every row first means only the chosen row holds it afterwards.
        values.put(column, 0);
        database().update(TABLE, values, null, null);
        if (address != null) {
            // An unsaved address is inserted first so there is an id to match.
            if (address.id == 0) {
                address.save();
            }
            // The same ContentValues is reused; put replaces the 0 with 1 for the column.
            values.put(column, 1);
            database().update(TABLE, values, "_id = ?", new String[]{String.valueOf(address.id)});
        }
    }

    private static List<AddressDAO> query(final String selection, final String[] args, final String orderBy) {
        List<AddressDAO> result = new ArrayList<>();
        // Null columns select every column; a null selection and args match every row.
        Cursor cursor = database().query(TABLE, null, selection, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                AddressDAO dao = new AddressDAO();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
                // rather than reading index -1.
                dao.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                dao.streetName = cursor.getString(cursor.getColumnIndexOrThrow("street"));
                dao.houseNo = cursor.getString(cursor.getColumnIndexOrThrow("house_no"));
                dao.postCode = cursor.getString(cursor.getColumnIndexOrThrow("post_code"));
                dao.townOrDistrict = cursor.getString(cursor.getColumnIndexOrThrow("town"));
                dao.latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
                dao.longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
                // Flags are stored as 0 or 1; any nonzero value reads as true.
                dao.favourite = cursor.getInt(cursor.getColumnIndexOrThrow("favourite")) != 0;
                dao.recent = cursor.getInt(cursor.getColumnIndexOrThrow("recent")) != 0;
                dao.used = cursor.getLong(cursor.getColumnIndexOrThrow("used"));
                result.add(dao);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return result;
    }

    private static AddressDAO first(final List<AddressDAO> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static String nonNull(final String text) {
        return text == null ? "" : text;
    }

    private static SQLiteDatabase database() {
        // The helper comes from the application context, not an activity, and getWritableDatabase
        // is asked on every call.
        return TaxiDatabaseHelper.getInstance(TaxiApplication.getContext()).getWritableDatabase();
    }
}
