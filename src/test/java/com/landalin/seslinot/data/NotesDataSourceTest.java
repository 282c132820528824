/*
 * Checks that NotesDataSource stores each note's text under its key in the "notes" preferences. It
 * also checks that a second update with the same key replaces the first, and that findAll returns
 * the notes ordered by key.
 */
package com.landalin.seslinot.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotesDataSourceTest {

    private static NoteItem note(String key, String text) {
        NoteItem note = new NoteItem();
        note.setKey(key);
        note.setText(text);
        return note;
    }

    @Test
    public void keepsNotesSortedByKeyInNotesPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        NotesDataSource datasource = new NotesDataSource(context);
        datasource.update(note("2026-03-01", "mart"));
        datasource.update(note("2026-01-01", "ocak"));
        // Same key as the first update, so this replaces "mart" instead of adding a third note.
        datasource.update(note("2026-03-01", "mart, yeniden"));
        assertEquals("ocak", context.getSharedPreferences("notes", Context.MODE_PRIVATE).getString("2026-01-01", null));

        List<NoteItem> notes = datasource.findAll();
        assertEquals(2, notes.size());
        // January comes first although it was stored second, so findAll orders by key.
        assertEquals("2026-01-01", notes.get(0).getKey());
        assertEquals("mart, yeniden", notes.get(1).getText());

        // Only the key is used for removal; the text is null here.
        datasource.remove(note("2026-01-01", null));
        notes = datasource.findAll();
        assertEquals(1, notes.size());
        assertEquals("2026-03-01", notes.get(0).getKey());
    }
}
