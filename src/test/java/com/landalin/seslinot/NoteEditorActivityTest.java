package com.landalin.seslinot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import com.landalin.seslinot.data.NoteItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import weather.WeatherServer;

/**
 * Starts NoteEditorActivity straight from a hand-built intent, without MainActivity, and checks
 * what it produces. That covers the result note after back press, text added by speech
 * recognition, and the share and calendar intents. Share and calendar both append the note key
 * after "\n \n", and both refuse blank text with a toast. Most cases use a stored note keyed KEY
 * with the defaults of MainActivityTest.note.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorActivityTest {

    private static final String KEY = "2026-05-10 08:00:00 +0000";

    /**
     * The extra names "yeni_kayit" and ".data.NoteItem" must match what the editor reads;
     * yeniKayit 1 marks the note as new and 0 as already stored.
     */
    private static NoteEditorActivity editor(int yeniKayit, NoteItem note) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteEditorActivity.class)
                .putExtra("yeni_kayit", yeniKayit)
                .putExtra(".data.NoteItem", note);
        return Robolectric.buildActivity(NoteEditorActivity.class, intent).setup().get();
    }

    private static NoteEditorActivity editor(String text) {
        return editor(0, MainActivityTest.note(KEY, text));
    }

    @Test
    public void weatherErrorLeavesFieldsEmptyAndSavingWorks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same local weather server as in MainActivityTest, on the port taken from
        // weather_url_part1.
        HttpServer server = WeatherServer.start(Uri.parse(app.getString(R.string.weather_url_part1)).getPort());
        try {
            NoteItem note = NoteItem.getNew();
            // The latitude is not a number; the test expects no weather data to be filled in,
            // while saving still works.
            note.setLatitude("bilinmiyor");
            note.setLongitude("0.0");
            NoteEditorActivity editor = editor(1, note);
            // There is no condition to wait for, so the loop idles for a fixed 50 × 20 ms, about
            // one second, to let any reply or error be handled before saving.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ((EditText) editor.findViewById(R.id.etNoteText)).setText("Havasız not");
            editor.onBackPressed();
            NoteItem saved = shadowOf(editor).getResultIntent().getParcelableExtra(".data.NoteItem");
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            assertEquals("Havasız not", saved.getText());
            assertEquals(note.getKey(), saved.getKey());
            // getNew leaves these fields null, so the empty strings expected here must be written
            // by the editor.
            assertEquals("", saved.getSicaklik());
            assertEquals("", saved.getLokasyon());
            assertEquals("", saved.getIkon());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void dictationAppendsFirstResultOrToastsWithoutRecognizer() {
        NoteEditorActivity editor = editor("Merhaba. ");
        // checkActivities(true) makes Robolectric refuse to start activities that nothing
        // resolves. With no recognizer, the button must show speech_not_supported instead of
        // failing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        editor.findViewById(R.id.fabSesAl).performClick();
        assertEquals(editor.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());

        // With checks off, the start succeeds and is recorded as a request for a result.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        editor.findViewById(R.id.fabSesAl).performClick();
        Intent speech = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("dünya", "dunya")));
        shadowOf(editor).receiveResult(speech, Activity.RESULT_OK, result);
        // Only the first result, "dünya", is appended after the existing "Merhaba. ", followed by
        // ". ".
        assertEquals("Merhaba. dünya. ", ((EditText) editor.findViewById(R.id.etNoteText)).getText().toString());
    }

    @Test
    public void shareSendsTextAndKeyThroughChooser() {
        NoteEditorActivity editor = editor("Paylaşılacak not");
        editor.findViewById(R.id.ibShareNote).performClick();
        // The send intent is wrapped in a chooser and found under EXTRA_INTENT.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Paylaşılacak not\n \n" + KEY, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void calendarEventTakesTitleTimesAndPlace() {
        String text = "Toplantı notu: bütçe, takvim ve yeni projenin ilk adımları konuşulacak";
        NoteEditorActivity editor = editor(text);
        // Rounded down to whole seconds, so a begin time taken at second precision still passes
        // the begin >= before check.
        long before = System.currentTimeMillis() / 1000 * 1000;
        editor.findViewById(R.id.ibAddNote2Calendar).performClick();
        Intent event = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        // The 70-character text is cut to 50 characters. The 50th is the space after "ilk", which
        // trim drops before "..." is added.
        assertEquals(text.substring(0, 50).trim() + "...", event.getStringExtra(CalendarContract.Events.TITLE));
        long begin = event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        assertTrue(begin >= before && begin <= System.currentTimeMillis());
        // The event must end exactly one hour, 3,600,000 ms, after it begins.
        assertEquals(begin + 3600000, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals(text + "\n \n" + KEY, event.getStringExtra(CalendarContract.Events.DESCRIPTION));
        // The location is the note's lokasyon, Ankara from MainActivityTest.note.
        assertEquals("Ankara", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void blankTextIsNeitherSharedNorAddedToCalendar() {
        NoteEditorActivity editor = editor("  \n ");
        for (int button : new int[]{R.id.ibShareNote, R.id.ibAddNote2Calendar}) {
            // Reset before each button, so the check cannot pass on the previous button's toast.
            ShadowToast.reset();
            editor.findViewById(button).performClick();
            assertEquals(editor.getString(R.string.note_alani_bos), ShadowToast.getTextOfLatestToast());
            // Text made only of spaces and a newline counts as empty here.
            assertNull(shadowOf(editor).getNextStartedActivity());
        }
    }
}
