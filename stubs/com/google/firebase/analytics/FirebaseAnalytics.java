// Stand-in for Firebase's FirebaseAnalytics (analytics services are not rebuilt here): an instance
// that records and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private FirebaseAnalytics() {
    }

    /**
     * A new instance on each call, where Firebase hands back one shared instance.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
}
