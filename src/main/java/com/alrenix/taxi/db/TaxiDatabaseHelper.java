/*
 * Creates the two tables of one SQLite database when it is first opened, and hands out one helper
 * per application context, so callers share the same helper. The account table is keyed by _id,
 * and the address table keeps its favourite, recent, used and default flags as integers that
 * default to 0.
 */
package com.alrenix.taxi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: the current account and the stored addresses.
 */
public class TaxiDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Public so the DAOs name the tables exactly as onCreate creates them.
     */
    public static final String TABLE_ACCOUNT = "account";
    public static final String TABLE_ADDRESS = "address";

    private static final String DATABASE_NAME = "taxi.db";
    private static final int DATABASE_VERSION = 1;

    private static TaxiDatabaseHelper instance;

    private final Context context;

    private TaxiDatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized TaxiDatabaseHelper getInstance(final Context context) {
        Context appContext = context.getApplicationContext();
        // The application context is compared by identity, so every Activity or Service of the app
        // maps to the same helper; a new one is built only when that context differs.
        if (instance == null || instance.context != appContext) {
            instance = new TaxiDatabaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (_id INTEGER PRIMARY KEY, name TEXT, phone TEXT, email TEXT, "
                + "account_name TEXT, callback TEXT, verified INTEGER NOT NULL DEFAULT 0)");
        // AUTOINCREMENT keeps address ids from being reused after rows are deleted, unlike the
        // plain account key.
        db.execSQL("CREATE TABLE " + TABLE_ADDRESS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, street TEXT, house_no TEXT, "
                + "post_code TEXT, town TEXT, latitude REAL, longitude REAL, favourite INTEGER NOT NULL DEFAULT 0, "
                + "recent INTEGER NOT NULL DEFAULT 0, used INTEGER NOT NULL DEFAULT 0, "
                + "default_from INTEGER NOT NULL DEFAULT 0, default_to INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
}
