// Stand-in for the AdMob AdListener. Ads come from a service that is not served here; the
// stand-in ads still report their loading through these callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
