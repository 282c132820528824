/*
 * Edits a single note: the launching intent supplies the note and a new-note flag. Existing notes
 * refill the views from their stored location, temperature and icon. New notes fetch that data
 * from a weather service for the note's coordinates. The user can dictate text with speech
 * recognition, share the note, or open a calendar insert screen prefilled with it. Leaving through
 * the back button or the toolbar home item packs the edited note into a RESULT_OK result under the
 * same ".data.NoteItem" extra key it was read from.
 */
package com.landalin.seslinot;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.os.LocaleListCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.landalin.seslinot.data.NoteItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteEditorActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise the speech recognizer's reply.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 100;
    public static final String TAG = "NoteEditorActivity";

    private NoteItem note;
    private EditText mNoteText;
    private TextView mLokasyon;
    private TextView mSicaklik;
    /**
     * Coordinates copied from the incoming note; they are read only to build the weather request
     * URL for a new note.
     */
    private String latit = "";
    private String longit = "";
    /**
     * Drawable resource name of the weather icon, either restored from the note or built as "ow_"
     * plus the service's icon code, and written back into the saved note.
     */
    private String hava_ikon = "";

    private ImageView mHavaDurumu;
    private ImageButton mAdd2Calendar;
    private ImageButton mShareNote;

    /**
     * True only when the "yeni_kayit" extra equals 1; it selects between fetching fresh weather
     * and showing the stored values.
     */
    private Boolean yeniKayitmi;

    private GpsTracker gpsTracker;
    private AdView mAdView;
    /**
     * Created inside get_weather and kept so onDestroy can stop it; it stays null for existing
     * notes.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_note_editor);

        MobileAds.initialize(this, getResources().getText(R.string.ADS_APP_ID).toString());
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar childToolbar = findViewById(R.id.child_toolbar);
        setSupportActionBar(childToolbar);
        getSupportActionBar().setTitle(R.string.kaydet_geridon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        yeniKayitmi = false;
        Bundle ekstralar = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so an intent without this extra is treated as
        // an existing note.
        Integer yeniKayit = ekstralar.getInt("yeni_kayit");
        // saveAndFinish uses the same extra key for the result, so the caller reads input and
        // output the same way.
        note = ekstralar.getParcelable(".data.NoteItem");

        latit = note.getLatitude();
        longit = note.getLongitude();

        yeniKayitmi = (yeniKayit == 1);

        mNoteText = findViewById(R.id.etNoteText);
        mNoteText.setText(note.getText());
        mNoteText.setSelection(note.getText().length());

        mHavaDurumu = findViewById(R.id.ivHavaDurumu);
        mSicaklik = findViewById(R.id.tvSicaklik);
        mLokasyon = findViewById(R.id.tvLokasyon);

        mShareNote = findViewById(R.id.ibShareNote);
        mShareNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note key is appended after a blank line, e.g. text "Buy milk" with key "k1"
                // gives "Buy milk\n \nk1".
                String paylasilacakMetin = mNoteText.getText().toString() + "\n" + " " + "\n" + note.getKey();

                // Whitespace-only text counts as empty, so only a toast is shown and no chooser
                // opens.
                if (TextUtils.isEmpty(mNoteText.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.note_alani_bos), Toast.LENGTH_SHORT).show();
                } else {
                    Intent notuPaylas = new Intent();
                    notuPaylas.setAction(Intent.ACTION_SEND);
                    notuPaylas.putExtra(Intent.EXTRA_TEXT, paylasilacakMetin);
                    notuPaylas.setType("text/plain");
                    startActivity(Intent.createChooser(notuPaylas, getResources().getText(R.string.send_to)));
                }
            }
        });

        mAdd2Calendar = findViewById(R.id.ibAddNote2Calendar);
        mAdd2Calendar.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same text-plus-key layout as the share body; it becomes the event description,
                // and its start also feeds the title.
                String eventMetin = mNoteText.getText().toString() + "\n" + " " + "\n" + note.getKey();
                if (TextUtils.isEmpty(mNoteText.getText().toString().trim()))
                    Toast.makeText(getApplicationContext(), getString(R.string.note_alani_bos), Toast.LENGTH_SHORT).show();
                else {
                    // Title is the first 50 characters of the note at most
                    String eventTitle = eventMetin.substring(0, Math.min(50, eventMetin.length())).trim() + "...";

                    // The current time is formatted at second precision and parsed back by
                    // convertedDate with the same pattern, so the event start is now with
                    // milliseconds dropped.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
                    Date date = new Date();
                    String eventTimeStr = dateFormat.format(date);

                    createCalendarEventIntent(eventTimeStr, eventTitle, eventMetin, mLokasyon.getText().toString());
                }
            }
        });

        findViewById(R.id.fabSesAl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konusmayiAl();
            }
        });

        // Both branches first clear every view through initialViewSetup, which also empties the
        // text set above; the existing-note branch then refills it, while the new-note branch
        // leaves it empty.
        if (!yeniKayitmi) {
            initialViewSetup();
            alanlariDoldur();
        }else{
            initialViewSetup();
            // Query string carries the note's latitude and longitude, the app id and the units
            // string resource.
            String weather_url = getString(R.string.weather_url_part1) + "?lat=" + latit + "&lon=" + longit + "&appid=" + getString(R.string.openweather_appid) + "&units=" + getString(R.string.weather_url_part2);
            get_weather(weather_url);
        }

    }

    /**
     * Passing 0 to setImageResource removes any image, so all four views start blank.
     */
    private void initialViewSetup() {
        mHavaDurumu.setImageResource(0);
        mNoteText.setText("");
        mSicaklik.setText("");
        mLokasyon.setText("");
    }

    private void alanlariDoldur() {

        mNoteText.setText(note.getText());
        mLokasyon.setText(note.getLokasyon());
        mSicaklik.setText(note.getSicaklik());
        hava_ikon = note.getIkon();

        // getIdentifier returns 0 when no drawable has this name, and the icon view is then left
        // empty.
        int resourceId = getResources().getIdentifier("drawable/" + hava_ikon, "drawable", getPackageName());
        mHavaDurumu.setImageResource(resourceId);

    }

    /**
     * Launches the system speech recognizer with a free-form model; the recognised text arrives in
     * onActivityResult.
     */
    private void konusmayiAl() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The device's default locale is sent as a language tag so recognition follows the user's
        // language.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, LocaleListCompat.create(Locale.getDefault()).toLanguageTags());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));

        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a new NoteItem rather than editing the received one: key and coordinates come from
     * the original note, while text, location and temperature are taken from what the views show
     * now.
     */
    private void verileriKaydet() {

        NoteItem gosterilecekNot = new NoteItem();
        gosterilecekNot.setKey(note.getKey());
        gosterilecekNot.setText(mNoteText.getText().toString());
        gosterilecekNot.setLatitude(note.getLatitude());
        gosterilecekNot.setLongitude(note.getLongitude());
        gosterilecekNot.setLokasyon(mLokasyon.getText().toString());
        gosterilecekNot.setSicaklik(mSicaklik.getText().toString());
        gosterilecekNot.setIkon(hava_ikon);

        saveAndFinish(gosterilecekNot);
    }

    /**
     * Every exit path ends here, so the caller always gets RESULT_OK with a note, even when
     * nothing changed.
     */
    private void saveAndFinish(NoteItem gosterilecekNot) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(".data.NoteItem", gosterilecekNot);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                verileriKaydet();
                break;
        }
        // Returns true for every menu item, so no item is passed on to the default handling.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour; super is not called, so finishing happens only
        // through saveAndFinish.
        verileriKaydet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_SPEECH_INPUT) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String mevcutNot = mNoteText.getText().toString();
                // The first, best-ranked result is added with ". " and no leading space, e.g. ""
                // then "buy milk" gives "buy milk. ", and "call mom" next gives "buy milk. call
                // mom. ".
                String eklenecekMetin = mevcutNot + result.get(0) + ". ";
                mNoteText.setText(eklenecekMetin);
            }
        }

    }

    /**
     * Sends a GET request for JSON weather data. Volley delivers the reply on the main thread, so
     * the listener can update views directly.
     */
    public void get_weather(String url){
        JsonObjectRequest jsreq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try
                {
                    JSONObject main = response.getJSONObject("main");
                    JSONObject wind = response.getJSONObject("wind");

                    JSONArray  weather_array = response.getJSONArray("weather");
                    JSONObject weather       = weather_array.getJSONObject(0);

                    // Temperature is rounded to a whole number, e.g. 21.6 becomes "22".
                    String temperature = String.valueOf(Math.round(main.getDouble("temp")));
                    String pressure    = String.valueOf(main.getInt("pressure"));
                    String humidity    = String.valueOf(main.getInt("humidity"));
                    String wind_speed  = String.valueOf(wind.getDouble("speed"));
                    String detail      = weather.getString("description");

                    String icon        = weather.getString("icon");
                    String location    = response.getString("name");

                    mSicaklik.setText(temperature);
                    mLokasyon.setText(location);

                    // Prefixing the service's icon code maps it to a bundled drawable name, which
                    // is also what gets saved with the note.
                    hava_ikon = "ow_" + icon;

                    int resourceId = getResources().getIdentifier("drawable/" + hava_ikon, "drawable", getPackageName());

                    mHavaDurumu.setImageResource(resourceId);


                }
                catch (JSONException e) {
                    // A reply missing any of these fields is only logged, leaving the views as
                    // initialViewSetup cleared them.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // A new queue is created on every call; the most recent one is stopped in onDestroy.
        queue = Volley.newRequestQueue(this);
        queue.add(jsreq);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads that get_weather started.
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * Opens the calendar app's insert screen with title, description, location and a busy status
     * filled in; nothing is written until the user saves it there.
     */
    private void createCalendarEventIntent(String targetTime, String eventName, String desc, String eventLocation) {

        Calendar time = Calendar.getInstance();
        time.setTime(convertedDate(targetTime));

        long startTime = time.getTimeInMillis();
        // 1000 * 60 * 60 = 3,600,000 ms fits in an int, and it is added to a long, so the event
        // lasts exactly one hour.
        long endTime = startTime + 1000 * 60 * 60; //1 hour

        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
                .putExtra(CalendarContract.Events.TITLE, eventName)
                .putExtra(CalendarContract.Events.DESCRIPTION, desc)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, eventLocation)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

        startActivity(intent);
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss Z" text that the calendar click handler produced.
     */
    private Date convertedDate(String dateInString) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
        // On a ParseException this default is returned, so the result falls back to the current
        // time.
        Date date = new Date();
        try {
            date = formatter.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

}
