/*
 * Shows stored notes in a list and hands them to NoteEditorActivity to create or edit them.
 * onCreate requests fine-location permission, reads the position once, opens MyDataSource and sets
 * up the ads, the row click and the add button. Starting the editor sets yeni_not first, and
 * onActivityResult reads it to choose between an insert and an update, so that flag links the two
 * calls. The row position links the adapter, the context menu and notesList.
 */
package com.landalin.seslinot;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.landalin.seslinot.data.MyDataSource;
import com.landalin.seslinot.data.NoteItem;

import java.util.ArrayList;

@SuppressWarnings("VisibleForTests")
public class MainActivity extends AppCompatActivity {
    public static final String TAG = "MainActivity";

    private ArrayList<NoteItem> notesList;
    private CustomNoteAdapter adapter;
    private ListView listView;
    private MyDataSource datasource;
    /**
     * True while a new note is being written. It is set before the editor starts and read when its
     * result arrives.
     */
    private boolean yeni_not;
    private static final int EDITOR_ACTIVITY_REQUEST = 1001;
    private static final int MENU_DELETE_ID = 1002;
    /**
     * Captured once in onCreate by getLocation and copied into each new note. They stay 0.0 if no
     * location was ever read.
     */
    private double latitude;
    private double longitude;
    private String orderBy;
    private String where;
    /**
     * Position of the row whose context menu was opened, read when the delete item is chosen.
     */
    private int currentNoteId;
    private FirebaseAnalytics mFirebaseAnalytics;

    private GpsTracker gpsTracker;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //Request location permission if not granted
        try {
            int REQUEST_CODE_PERMISSION = 101;
            String permission_location = Manifest.permission.ACCESS_FINE_LOCATION;

            int res = ContextCompat.checkSelfPermission(getApplicationContext(), permission_location);
            // onCreate does not wait for the user's answer, so getLocation below runs straight
            // after the request is made.
            if (res != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{permission_location};
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        //Identify location via gps
         getLocation();



        //Restore New Note state, false at first start
        yeni_not = savedInstanceState != null && savedInstanceState.getBoolean("yeni_not");


        //Adjust Listview
        listView = findViewById(R.id.notList);
        // Makes a long press on a row call onCreateContextMenu.
        registerForContextMenu(listView);


        //Initiate the datasource
        datasource = new MyDataSource(this);
        // Opened here and again in onResume, which follows onCreate. onPause closes it.
        datasource.open();

        //Initialize AdMob
        MobileAds.initialize(this, getResources().getText(R.string.ADS_APP_ID).toString());

        //Prepare banner ad
        mAdView = findViewById(R.id.adView);
        // One request object is used to load both the banner and the interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Prepare interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getText(R.string.interstitial_ad_unit_id).toString());
        mInterstitialAd.loadAd(adRequest);
        // Every callback is empty, so a failed load or a closed ad does not affect the activity.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });



        //Click listener for displayed notes
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ad is shown only if it has finished loading. The editor is started either
                // way, right after.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                // Marks the coming editor result as an update of an existing note, so the editor
                // receives 0.
                yeni_not = false;

                NoteItem selectedNote = notesList.get(position);

                Intent intent = new Intent(MainActivity.this, NoteEditorActivity.class);
                intent.putExtra("yeni_kayit", yeni_not ? 1 : 0);
                intent.putExtra(".data.NoteItem", selectedNote);
                startActivityForResult(intent, EDITOR_ACTIVITY_REQUEST);

            }
        });


        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_seslinot_round);

        // Notes are sorted descending by key, and "1=1" holds for every row, so all notes are
        // loaded.
        this.orderBy = "key DESC";
        this.where = "1=1";

        refreshDisplay();

        //Create New Note
        View fab = findViewById(R.id.fabYeniNot);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yeni_not = true;
                createNote();
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_about:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_policy:
                Intent intent2 = new Intent(this, PolicyActivity.class);
                startActivity(intent2);
                break;
            case R.id.menu_yonlendir:
                Intent intent3 = new Intent(Intent.ACTION_VIEW);
                // Opens the page in whichever app handles ACTION_VIEW for that URI.
                intent3.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.seslinotpro"));
                startActivity(intent3);
                break;
        }
        // Every item also reaches the superclass, including the ones handled above, and its result
        // is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the whole list from the database and replaces the adapter. notesList then refers to
     * the same fresh list the adapter shows.
     */
    private void refreshDisplay() {
        notesList = datasource.getNotlar(where, orderBy);

        adapter = new CustomNoteAdapter(this, notesList);
        listView.setAdapter(adapter);

    }

    private void createNote() {

        NoteItem noteItem = NoteItem.getNew();

        // Coordinates are stored as text: a latitude of 41.0 becomes "41.0", and 0.0 becomes "0.0"
        // when no location was obtained.
        noteItem.setLatitude(String.valueOf(latitude));
        noteItem.setLongitude(String.valueOf(longitude));

        Intent intent = new Intent(this, NoteEditorActivity.class);
        // Reached only from the add button after yeni_not was set to true, so the editor receives
        // 1.
        intent.putExtra("yeni_kayit", yeni_not ? 1 : 0);
        intent.putExtra(".data.NoteItem", noteItem);
        startActivityForResult(intent, EDITOR_ACTIVITY_REQUEST);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Save the note returned by the editor
        if (requestCode == EDITOR_ACTIVITY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // The result is delivered before onResume, while onPause has left the source
                // closed, so it is reopened here before writing.
                datasource.open();
                NoteItem editedNoteItem = data.getParcelableExtra(".data.NoteItem");

                if (yeni_not) {
                    datasource.createNotItem(editedNoteItem);

                } else {
                    datasource.updateNoteItem(editedNoteItem);

                }
                refreshDisplay();
            }
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // This id is the row position because CustomNoteAdapter.getItemId returns the position, so
        // it indexes notesList directly.
        currentNoteId = (int) acmi.id;
        menu.add(Menu.NONE, MENU_DELETE_ID, Menu.NONE, R.string.delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case MENU_DELETE_ID:
                NoteItem currNotItem = notesList.get(currentNoteId);
                // Only the note's key is passed to the data source to pick the note to delete.
                Boolean isDeleted = datasource.deleteNoteItem(currNotItem.getKey());

                if (isDeleted) {

                    // The message begins with the row position, not the key: deleting the third
                    // row prints 2 followed by the text.
                    displayMessage(getBaseContext(), currentNoteId + getString(R.string.not_silindi));
                } else {
                    displayMessage(getBaseContext(), currentNoteId + getString(R.string.not_silinemedi));

                }
                // Runs whether or not the delete succeeded, so the list always reflects what is
                // stored.
                refreshDisplay();

        }
        return super.onContextItemSelected(item);
    }

    /**
     * When GpsTracker reports that no location is available, the coordinates keep their previous
     * values and the tracker's settings alert is shown instead.
     */
    public void getLocation() {

        gpsTracker = new GpsTracker(MainActivity.this);
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    private void displayMessage(Context context, String message) {
        Toast toast = Toast.makeText(
                context,
                message,
                Toast.LENGTH_LONG);

        toast.show();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that a note started before the screen was recreated is still inserted.
        outState.putBoolean("yeni_not", yeni_not);
    }

    @Override
    protected void onResume() {
        super.onResume();
        datasource.open();
        refreshDisplay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the open in onResume. While paused, the next database write happens only
        // after onActivityResult reopens the source.
        datasource.close();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        datasource.close();
    }


}
