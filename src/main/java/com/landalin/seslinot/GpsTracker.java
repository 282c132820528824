/*
 * Takes one position reading in the constructor and keeps it, and the getters only return what was
 * read then, so a fresh reading needs a new GpsTracker. The constructor tries GPS first and
 * network second, and stops at the first enabled provider that has a last known location.
 * canGetLocation reports whether any provider was on. When none was, showSettingsAlert lets the
 * user turn one on.
 */
package com.landalin.seslinot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the last known position from Android's LocationManager when the GPS or network provider
 * is on; when neither is, showSettingsAlert offers the location settings.
 */
public class GpsTracker {

    /**
     * Kept only for showSettingsAlert, which builds its dialog and starts the settings screen on
     * it. A dialog needs an activity window, so pass an Activity here, as the tests do with
     * MainActivity.
     */
    private final Context mContext;
    /**
     * Becomes true as soon as any provider is enabled, even when no provider gives a location;
     * latitude and longitude then stay 0.0.
     */
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public GpsTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With both providers on and both holding a fix, the GPS fix wins because of the return
        // below. With GPS on but no fix, the loop goes on to network.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        return;
                    }
                } catch (SecurityException e) {
                    // The location permission is not granted yet: the position stays 0.0.
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The negative button has no listener, so it only closes the dialog. Nothing re-reads the
     * position when the user comes back from settings, so a new GpsTracker must be made.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.konum_kapali)
                .setMessage(R.string.konum_ayarlari_sor)
                .setPositiveButton(R.string.ayarlar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.iptal, null)
                .show();
    }
}
