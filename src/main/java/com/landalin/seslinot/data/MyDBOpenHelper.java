/*
 * Creates the SQLite database holding the notes table. The table has eight TEXT columns and a
 * UNIQUE constraint on the key with ON CONFLICT REPLACE, so inserting a row whose key already
 * exists deletes the old row and stores the new one. The column-name constants are shared with
 * MyDataSource, which builds all its queries from them.
 */
package com.landalin.seslinot.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBOpenHelper extends SQLiteOpenHelper{

    /**
     * Unique column; SQLite lets several NULL keys coexist under UNIQUE, so only non-null keys are
     * deduplicated.
     */
    public static final String NOT_KEY = "key";
    public static final String NOT_TEXT = "text";
    public static final String NOT_LOKASYON = "lokasyon";
    public static final String NOT_LATITUDE = "latitude";
    public static final String NOT_LONGITUDE = "longitude";
    public static final String NOT_RESIM_YOLU = "resim_yolu";
    public static final String NOT_SICAKLIK = "sicaklik";
    public static final String NOT_IKON = "ikon";

    public static final String TABLE_NOTLAR = "notlar";
    public static final String TAG = "MyDBOpenHelper";
    private static final String DATABASE_NAME = "seslinot.db";
    /**
     * A higher value on an installed database makes SQLiteOpenHelper call onUpgrade, and onUpgrade
     * leaves the table as it is.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String TABLE_CREATE_NOTLAR = "CREATE TABLE "
            + TABLE_NOTLAR + "(" +
                                NOT_KEY + " TEXT, " +
                                NOT_TEXT + " TEXT, " +
                                NOT_LOKASYON + " TEXT, " +
                                NOT_LATITUDE + " TEXT, " +
                                NOT_LONGITUDE + " TEXT, " +
                                NOT_SICAKLIK + " TEXT, " +
                                NOT_IKON + " TEXT, " +
                                NOT_RESIM_YOLU + " TEXT, " +
                                "UNIQUE (" + NOT_KEY + ") ON CONFLICT REPLACE)";

    public MyDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL(TABLE_CREATE_NOTLAR);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
