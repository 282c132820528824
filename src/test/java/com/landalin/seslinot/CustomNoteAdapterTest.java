/*
 * Builds one adapter row per case and checks three things the adapter derives: the weather box
 * colour from ikon, the row background and weather drawable from the month in the key, and the
 * temperature label. The last case has an empty ikon, a key that is no date and a blank
 * temperature. For it the test expects a white box, no background, no drawable and the blank text
 * unchanged.
 */
package com.landalin.seslinot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalin.seslinot.data.NoteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CustomNoteAdapterTest {

    /**
     * Works only when the background is a ColorDrawable; a null background would throw, so rows
     * without a season colour are checked with assertNull instead.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void rowShowsIconBandSeasonAndUnit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // icon, key, temperature, weather box colour, row colour (0: none), temperature shown
        Object[][] rows = {
                {"ow_02n", "2026-01-15 12:00:00 +0000", "3", R.color.color_gunesli, R.color.color_kis, "3 'C"},
                {"ow_50d", "2026-04-15 12:00:00 +0000", "14", R.color.color_bulutlu, R.color.color_ilkbahar, "14 'C"},
                {"ow_10n", "2026-07-15 12:00:00 +0000", "28", R.color.color_yagmurlu, R.color.color_yaz, "28 'C"},
                {"ow_13d", "2026-10-15 12:00:00 +0000", "", R.color.color_karli, R.color.color_sonbahar, ""},
                {"", "tarihsiz", "  ", 0, 0, "  "},
        };
        // Each note starts from MainActivityTest.note, with lokasyon Ankara, and then gets the
        // row's icon and temperature.
        ArrayList<NoteItem> notes = new ArrayList<>();
        for (Object[] row : rows) {
            NoteItem note = MainActivityTest.note((String) row[1], "not");
            note.setIkon((String) row[0]);
            note.setSicaklik((String) row[2]);
            notes.add(note);
        }
        CustomNoteAdapter adapter = new CustomNoteAdapter(activity, notes);
        for (int i = 0; i < rows.length; i++) {
            // A null convertView forces a fresh inflation for every row, and these rows build
            // without a parent.
            View view = adapter.getView(i, null, null);
            int band = (Integer) rows[i][3];
            int season = (Integer) rows[i][4];
            // For example, the January key with ow_02n expects color_gunesli on rlHava and
            // color_kis on the row. A temperature of "3" is shown as "3 'C", while "" and "  "
            // stay as they are.
            assertEquals(band == 0 ? Color.WHITE : activity.getResources().getColor(band), color(view.findViewById(R.id.rlHava)));
            if (season == 0) {
                assertNull(view.getBackground());
                assertNull(((ImageView) view.findViewById(R.id.ivWeatherCondition)).getDrawable());
            } else {
                assertEquals(activity.getResources().getColor(season), color(view));
                assertNotNull(((ImageView) view.findViewById(R.id.ivWeatherCondition)).getDrawable());
            }
            assertEquals(rows[i][5], ((TextView) view.findViewById(R.id.tvSicaklik)).getText().toString());
        }
    }
}
