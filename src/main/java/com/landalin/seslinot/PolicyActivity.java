/*
 * Opens a screen that only inflates activity_policy; MainActivityTest expects politika_metni in
 * the first TextView of its root ViewGroup.
 */
package com.landalin.seslinot;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the privacy policy.
 */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
    }
}
