/*
 * Checks that getNotlar closes the cursor it reads from. It gives MyDataSource an in-memory
 * database whose cursor factory records every cursor the database makes.
 */
package com.landalin.seslinot.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDataSourceTest {

    @Test
    public void getNotlarClosesItsCursor() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Cursor> cursors = new ArrayList<>();
        MyDataSource datasource = new MyDataSource(context);
        // Assigns the source's database field directly instead of calling open, so every query
        // goes through this factory. MyDBOpenHelper.onCreate then builds the schema in the empty
        // database.
        datasource.database = SQLiteDatabase.create((db, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        });
        new MyDBOpenHelper(context).onCreate(datasource.database);
        NoteItem note = new NoteItem();
        note.setKey("2026-01-01");
        datasource.createNotItem(note);

        assertEquals(1, datasource.getNotlar(null, null).size());
        // Exactly one cursor means the insert made none and the list came from a single query;
        // that cursor must be closed once getNotlar returns.
        assertEquals(1, cursors.size());
        assertTrue(cursors.get(0).isClosed());
    }
}
