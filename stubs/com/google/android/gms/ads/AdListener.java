// Stand-in for the ad SDK's AdListener (ad services are not rebuilt here): the callbacks that the
// app overrides. No ad is ever loaded, so none of them is called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
