// Stand-in for the AdMob MobileAds entry point. Ads come from a service that is not served
// here, so initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        // Nothing to set up: no ad service is contacted.
    }
}
