/*
 * Opens a screen that only inflates activity_about; MainActivityTest expects hakkinda_metni in the
 * first TextView of its root ViewGroup.
 */
package com.landalin.seslinot;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows what the app does.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
