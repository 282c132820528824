/*
 * Covers both outcomes of GpsTracker in one run. With every provider off, starting MainActivity
 * must put up the settings alert, and its positive button must launch the location settings
 * screen. After only the network provider is turned on with a known position, a new tracker must
 * report that position.
 */
package com.landalin.seslinot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GpsTrackerTest {

    @Test
    public void networkProviderGivesPositionAndNoProviderOffersSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity starts so that the location calls run with permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The alert is expected right after setup, so both providers must already be off when the
        // activity starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog hands the button click to the main looper, so idling it runs the listener and
        // records the settings intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(41.0);
        here.setLongitude(28.9);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // GPS is still off, so the reading must come from the network branch of the provider loop;
        // a delta of 0 requires the exact values.
        GpsTracker tracker = new GpsTracker(main);
        assertTrue(tracker.canGetLocation());
        assertEquals(41.0, tracker.getLatitude(), 0);
        assertEquals(28.9, tracker.getLongitude(), 0);
    }
}
