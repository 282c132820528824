/*
 * Stores notes in the private SharedPreferences file "notes" as key-to-text string pairs, with no
 * location or weather fields. findAll rebuilds NoteItems sorted by key. update writes or
 * overwrites one pair, and remove deletes one.
 */
package com.landalin.seslinot.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class NotesDataSource {
    private static final String PREFKEY = "notes";

    private SharedPreferences notePrefs;

    public NotesDataSource(Context context){
        notePrefs = context.getSharedPreferences(PREFKEY, Context.MODE_PRIVATE);
    }

    public List<NoteItem> findAll() {
        Map<String, ?> allEntries = notePrefs.getAll();
        // TreeSet orders keys lexicographically, so "10" sorts before "9".
        SortedSet<String> keys = new TreeSet<String>(allEntries.keySet());
        List<NoteItem> notes = new ArrayList<NoteItem>();
        for (String key : keys) {
            NoteItem note = new NoteItem();
            note.setKey(key);
            // The cast assumes every stored value is a String, which is how update writes them.
            note.setText((String) allEntries.get(key));
            notes.add(note);
        }
        return notes;
    }

    public boolean update(NoteItem note) {
        SharedPreferences.Editor editor= notePrefs.edit();
        editor.putString(note.getKey(),note.getText());
        // commit writes synchronously; its result is not checked and the method always returns
        // true.
        editor.commit();
        return true;
    }

    public boolean remove(NoteItem note) {
        // A missing key is skipped, and true is still returned.
        if (notePrefs.contains(note.getKey())) {
            SharedPreferences.Editor editor = notePrefs.edit();
            editor.remove(note.getKey());
            editor.commit();
        }
        return true;
    }
}
