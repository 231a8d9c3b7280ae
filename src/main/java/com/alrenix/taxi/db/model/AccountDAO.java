/*
 * Loads and saves the one account row, always under _id 1, through the shared database helper.
 * getCurrentAccount builds a new object from that row, and save writes the public fields back,
 * replacing the whole row.
 */
package com.alrenix.taxi.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.TaxiDatabaseHelper;
import com.alrenix.taxi.preferences.CallbackOption;

/**
 * The user's profile and account; one current account is stored.
 */
public class AccountDAO {

    /**
     * The only row's key; as a string it serves as the selection argument, and the INTEGER key
     * column stores it as 1.
     */
    private static final String CURRENT_ID = "1";

    public String name;
    public String phone;
    public String email;
    public String accountName;
    /** A CallbackOption constant name. */
    public String callback = CallbackOption.NONE.name();
    public boolean verified;

    /**
     * The stored account, or an empty one (no name, so no profile) when none was saved.
     */
    public static AccountDAO getCurrentAccount() {
        Cursor cursor = database().query(TaxiDatabaseHelper.TABLE_ACCOUNT, null, "_id = ?",
                new String[]{CURRENT_ID}, null, null, null);
        try {
            AccountDAO account = new AccountDAO();
            // No row yet: the account keeps null strings, callback NONE and verified false.
            if (!cursor.moveToFirst()) {
                return account;
            }
            account.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            account.phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
            account.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
            account.accountName = cursor.getString(cursor.getColumnIndexOrThrow("account_name"));
            account.callback = cursor.getString(cursor.getColumnIndexOrThrow("callback"));
            // Stored as 0 or 1; any non-zero value reads as true.
            account.verified = cursor.getInt(cursor.getColumnIndexOrThrow("verified")) != 0;
            return account;
        } finally {
            // Closed in finally, so the cursor is freed even when getColumnIndexOrThrow throws on
            // an unknown column.
            cursor.close();
        }
    }

    /**
     * Stores this account as the current one.
     */
    public void save() {
        ContentValues values = new ContentValues();
        values.put("_id", CURRENT_ID);
        values.put("name", name);
        values.put("phone", phone);
        values.put("email", email);
        values.put("account_name", accountName);
        values.put("callback", callback);
        values.put("verified", verified ? 1 : 0);
        // CONFLICT_REPLACE makes a later save replace the row with _id 1 instead of failing, so
        // every column is rewritten, nulls included.
        database().insertWithOnConflict(TaxiDatabaseHelper.TABLE_ACCOUNT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static SQLiteDatabase database() {
        // Reached through the shared helper, which creates the tables on the first open.
        return TaxiDatabaseHelper.getInstance(TaxiApplication.getContext()).getWritableDatabase();
    }
}
