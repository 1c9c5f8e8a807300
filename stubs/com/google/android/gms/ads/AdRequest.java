// Stand-in for the AdMob AdRequest. Ads come from a service that is not served here, so a
// request carries nothing; it only exists so that callers can build one and pass it along.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
