package com.landalin.seslinot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.landalin.seslinot.data.MyDataSource;
import com.landalin.seslinot.data.NoteItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import weather.WeatherServer;

/**
 * Drives MainActivity against its real note storage and, in one case, a local weather server. It
 * covers the start-up list, adding a note through NoteEditorActivity, editing, deleting from the
 * context menu and the options menu. The editor round trip is done by hand: read the started
 * intent, build the editor with it, trigger saving, then pass the editor's result intent back with
 * receiveResult.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Package-visible so CustomNoteAdapterTest and NoteEditorActivityTest can reuse it; their
     * assertions compare against the Ankara, 11 and ow_01d defaults. Latitude, longitude and
     * resim_yolu stay null.
     */
    static NoteItem note(String key, String text) {
        NoteItem note = new NoteItem();
        note.setKey(key);
        note.setText(text);
        note.setLokasyon("Ankara");
        note.setSicaklik("11");
        note.setIkon("ow_01d");
        return note;
    }

    private static MainActivity startWith(NoteItem... notes) {
        // Notes are written through MyDataSource before the activity is built, so they can only
        // reach the list if MainActivity loads them from storage while starting.
        MyDataSource datasource = new MyDataSource(RuntimeEnvironment.getApplication());
        datasource.open();
        for (NoteItem note : notes) {
            datasource.createNotItem(note);
        }
        datasource.close();
        // setup runs create, start and resume, so the list and any permission request exist when
        // this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String rowText(ListView list, int position, int id) {
        // Asks the adapter for a new row each time instead of reading on-screen children, so it
        // works before the ListView has laid anything out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsSavedNotesNewestFirst() {
        // The January note is saved first, yet the March note must appear at position 0.
        MainActivity main = startWith(note("2026-01-05 10:00:00 +0000", "eski"), note("2026-03-05 10:00:00 +0000", "yeni"));

        // Start-up must ask for fine location, although this test grants no permission.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        Toolbar toolbar = main.findViewById(R.id.main_toolbar);
        assertEquals(main.getString(R.string.app_name), toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        // The layout's adView inflates to the stub AdView, so only its type is checked.
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        ListView list = main.findViewById(R.id.notList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("yeni", rowText(list, 0, R.id.tvNot));
        assertEquals("eski", rowText(list, 1, R.id.tvNot));
    }

    @Test
    public void newNoteGetsPlaceAndWeatherAndIsInserted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Only GPS is enabled and given a fix, so the editor's tracker must read 39.9 and 32.8
        // through the GPS branch.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(32.8);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The local server listens on the port in weather_url_part1, so the app's weather request
        // reaches it without changing the URL. The weather values checked below are expected from
        // its reply.
        HttpServer server = WeatherServer.start(Uri.parse(app.getString(R.string.weather_url_part1)).getPort());
        try {
            MainActivity main = startWith();
            main.findViewById(R.id.fabYeniNot).performClick();
            // The new-note button must use startActivityForResult with yeni_kayit 1. The same
            // intent is later passed back as the request in receiveResult.
            Intent toEditor = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(1, toEditor.getIntExtra("yeni_kayit", 0));
            NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, toEditor).setup().get();
            TextView sicaklik = editor.findViewById(R.id.tvSicaklik);
            // The reply arrives asynchronously and is handled through the main looper. The loop
            // therefore sleeps and idles up to 250 times, about 5 seconds, until the temperature
            // view has text.
            for (int i = 0; i < 250 && sicaklik.length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("11", sicaklik.getText().toString());
            assertEquals("Ankara", ((TextView) editor.findViewById(R.id.tvLokasyon)).getText().toString());
            assertNotNull(((ImageView) editor.findViewById(R.id.ivHavaDurumu)).getDrawable());

            ((EditText) editor.findViewById(R.id.etNoteText)).setText("Yeni not");
            // The toolbar home item is one of the editor's saving paths; it must set a result that
            // carries the note.
            editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            shadowOf(main).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

            ListView list = main.findViewById(R.id.notList);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("Yeni not", rowText(list, 0, R.id.tvNot));
            // The saved sicaklik "11" is shown with the unit suffix, as "11 'C".
            assertEquals("11 'C", rowText(list, 0, R.id.tvSicaklik));
            assertEquals("Ankara", rowText(list, 0, R.id.tvLokasyon));
            NoteItem saved = (NoteItem) list.getAdapter().getItem(0);
            assertEquals("ow_01d", saved.getIkon());
            // The GPS latitude 39.9 is stored as the string "39.9".
            assertEquals("39.9", saved.getLatitude());
        } finally {
            // Stopped in finally, so a failing assertion does not leave the port bound for later
            // tests.
            server.stop(0);
        }
    }

    @Test
    public void newNoteIsInsertedAfterMainScreenIsRecreated() {
        // There are no stored notes, no location setup and no weather server here; only the round
        // trip across recreation is checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.fabYeniNot).performClick();
        Intent toEditor = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, toEditor).setup().get();
        ((EditText) editor.findViewById(R.id.etNoteText)).setText("Ekran döndü");
        // Back press is the other saving path and must also leave a result intent.
        editor.onBackPressed();

        // recreate destroys the first instance and builds a new one. The insert must therefore not
        // depend on state held only by the instance that started the editor.
        MainActivity main = controller.recreate().get();
        shadowOf(main).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ListView list = main.findViewById(R.id.notList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ekran döndü", rowText(list, 0, R.id.tvNot));
    }

    @Test
    public void tappedNoteIsEditedInPlace() {
        MainActivity main = startWith(note("2026-02-01 09:30:00 +0000", "ilk hali"));
        ListView list = main.findViewById(R.id.notList);
        // Clicking position 0 must start the editor with yeni_kayit 0, so the result updates the
        // stored note instead of adding one.
        list.performItemClick(null, 0, 0);
        Intent toEditor = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(0, toEditor.getIntExtra("yeni_kayit", 1));
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, toEditor).setup().get();
        EditText text = editor.findViewById(R.id.etNoteText);
        assertEquals("ilk hali", text.getText().toString());
        assertEquals("Ankara", ((TextView) editor.findViewById(R.id.tvLokasyon)).getText().toString());
        assertEquals("11", ((TextView) editor.findViewById(R.id.tvSicaklik)).getText().toString());
        assertNotNull(((ImageView) editor.findViewById(R.id.ivHavaDurumu)).getDrawable());

        text.setText("son hali");
        editor.onBackPressed();
        shadowOf(main).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Still one row, and the original key is still shown as its date, so the edit replaced the
        // note under the same key.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("son hali", rowText(list, 0, R.id.tvNot));
        assertEquals("2026-02-01 09:30:00 +0000", rowText(list, 0, R.id.tvNotTarihi));
    }

    @Test
    public void deleteFromContextMenuRemovesNoteByKey() {
        MainActivity main = startWith(note("2026-01-05 10:00:00 +0000", "eski"), note("2026-03-05 10:00:00 +0000", "yeni"));
        ListView list = main.findViewById(R.id.notList);
        // Creates the child views, so getChildAt has rows to open the context menu on.
        shadowOf(list).populateItems();
        // Child 1 is the January note, because the March note is listed first.
        assertTrue(list.showContextMenuForChild(list.getChildAt(1)));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.delete), menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        // The toast starts with the number of deleted rows, which is 1 here.
        assertEquals("1" + main.getString(R.string.not_silindi), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("yeni", rowText(list, 0, R.id.tvNot));

        // Removed elsewhere while listed: nothing is deleted and the toast says so.
        MyDataSource datasource = new MyDataSource(main);
        datasource.open();
        // The March note is deleted straight from storage while it is still listed. The menu's
        // delete by key then removes 0 rows, yet the row still leaves the list.
        datasource.deleteNoteItem("2026-03-05 10:00:00 +0000");
        shadowOf(list).populateItems();
        list.showContextMenuForChild(list.getChildAt(0));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("0" + main.getString(R.string.not_silinemedi), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void menuOpensAboutPolicyAndProVersion() {
        MainActivity main = startWith();
        // Three items: about, policy and the store link.
        assertEquals(3, ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().size());
        int[][] screens = {{R.id.menu_about, R.string.hakkinda_metni}, {R.id.menu_policy, R.string.politika_metni}};
        Class<?>[] activities = {AboutActivity.class, PolicyActivity.class};
        for (int i = 0; i < screens.length; i++) {
            main.onOptionsItemSelected(new RoboMenuItem(screens[i][0]));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(activities[i].getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(activities[i].asSubclass(Activity.class), intent).setup().get();
            // The screen's content root must hold a ViewGroup whose first child is the TextView
            // with the text. Changing that nesting breaks this lookup.
            ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(main.getString(screens[i][1]), ((TextView) scroll.getChildAt(0)).getText().toString());
        }
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_yonlendir));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the action and the host of the link are checked.
        assertEquals("play.google.com", store.getData().getHost());
    }
}
