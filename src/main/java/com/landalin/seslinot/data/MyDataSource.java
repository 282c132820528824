/*
 * Performs create, update, delete and query operations on the notes table, mapping each row to a
 * NoteItem and back through the column constants. open() must be called before any other method,
 * because it assigns the database field that every operation uses. close() closes the helper and
 * so the database handle.
 */
package com.landalin.seslinot.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class MyDataSource {

    public static final String TAG = "MyDataSource";

    SQLiteDatabase database;
    SQLiteOpenHelper dbhelper;

    public MyDataSource(Context context) {
        dbhelper = new MyDBOpenHelper(context);
    }

    public void open(){
        // Creates the database file and runs onCreate on first use.
        database = dbhelper.getWritableDatabase();
    }
    public void close(){
        dbhelper.close();
    }

    /**
     * getNotlar looks columns up by name, so their order here does not matter.
     */
    private static final String[] allNotlarColumns = {
        MyDBOpenHelper.NOT_KEY,
        MyDBOpenHelper.NOT_TEXT,
        MyDBOpenHelper.NOT_LOKASYON,
        MyDBOpenHelper.NOT_LATITUDE,
        MyDBOpenHelper.NOT_LONGITUDE,
        MyDBOpenHelper.NOT_SICAKLIK,
        MyDBOpenHelper.NOT_RESIM_YOLU,
        MyDBOpenHelper.NOT_IKON
    };

    /**
     * Because of ON CONFLICT REPLACE, inserting an item whose key exists replaces that row, so
     * this also works as an upsert. The passed item is returned whatever insert reports.
     */
    public NoteItem createNotItem(NoteItem notitem){
        ContentValues values = new ContentValues();
        values.put(MyDBOpenHelper.NOT_KEY, notitem.getKey());
        values.put(MyDBOpenHelper.NOT_TEXT, notitem.getText());
        values.put(MyDBOpenHelper.NOT_LOKASYON, notitem.getLokasyon());
        values.put(MyDBOpenHelper.NOT_LATITUDE, notitem.getLatitude());
        values.put(MyDBOpenHelper.NOT_LONGITUDE, notitem.getLongitude());
        values.put(MyDBOpenHelper.NOT_RESIM_YOLU, notitem.getResim_yolu());
        values.put(MyDBOpenHelper.NOT_SICAKLIK, notitem.getSicaklik());
        values.put(MyDBOpenHelper.NOT_IKON, notitem.getIkon());
        database.insert(MyDBOpenHelper.TABLE_NOTLAR,null,values);
        return notitem;
    }

    public int updateNoteItem(NoteItem notitem){
        ContentValues values = new ContentValues();

        values.put(MyDBOpenHelper.NOT_KEY, notitem.getKey());
        values.put(MyDBOpenHelper.NOT_TEXT, notitem.getText());
        values.put(MyDBOpenHelper.NOT_LOKASYON, notitem.getLokasyon());
        values.put(MyDBOpenHelper.NOT_LATITUDE, notitem.getLatitude());
        values.put(MyDBOpenHelper.NOT_LONGITUDE, notitem.getLongitude());
        values.put(MyDBOpenHelper.NOT_RESIM_YOLU, notitem.getResim_yolu());
        values.put(MyDBOpenHelper.NOT_SICAKLIK, notitem.getSicaklik());
        values.put(MyDBOpenHelper.NOT_IKON, notitem.getIkon());

        // Returns the number of rows changed, 0 when no row has this key; the key is bound as an
        // argument, not concatenated.
        return database.update(MyDBOpenHelper.TABLE_NOTLAR, values, MyDBOpenHelper.NOT_KEY + " = ?", new String[]{notitem.getKey()});
    }

    public boolean deleteNoteItem(String noteKey)
    {
        String where = MyDBOpenHelper.NOT_KEY + " = ?";

        int rowsaffected=database.delete(MyDBOpenHelper.TABLE_NOTLAR, where, new String[]{noteKey});
        // True only if a row with this key existed and was removed.
        return rowsaffected>0;
    }

    /**
     * arama is inserted as a raw WHERE clause without bound arguments and siralama as ORDER BY;
     * null for either gives all rows or unspecified order.
     */
    public ArrayList<NoteItem> getNotlar(String arama, String siralama){
        ArrayList<NoteItem> notlar = new ArrayList<NoteItem>();
        NoteItem not;
        Cursor cursor = database.query(MyDBOpenHelper.TABLE_NOTLAR, allNotlarColumns, arama,null, null,null,siralama);
        int satirsayisi = cursor.getCount();

        // An empty result skips the loop and yields an empty list, never null.
        if (satirsayisi >0){
            while(cursor.moveToNext()){
                not = new NoteItem();
                not.setKey(cursor.getString(cursor.getColumnIndex(MyDBOpenHelper.NOT_KEY)));
                not.setText(cursor.getString(cursor.getColumnIndex(MyDBOpenHelper.NOT_TEXT)));
                not.setResim_yolu(cursor.getString(cursor.getColumnIndex(MyDBOpenHelper.NOT_RESIM_YOLU)));
                not.setLokasyon(cursor.getString(cursor.getColumnIndex(MyDBOpenHelper.NOT_LOKASYON)));
                not.setLatitude(cursor.getString(cursor.getColumnIndex(MyDBOpenHelper.NOT_LATITUDE)));
                not.setLongitude(cursor.getString(cursor.getColumnIndex(MyDBOpenHelper.NOT_LONGITUDE)));
                not.setSicaklik(cursor.getString(cursor.getColumnIndex(MyDBOpenHelper.NOT_SICAKLIK)));
                not.setIkon(cursor.getString(cursor.getColumnIndex(MyDBOpenHelper.NOT_IKON)));

                notlar.add(not);
            }
        }
        // Closed after reading so the cursor's resources are released before returning.
        cursor.close();
        return notlar;
    }

}
