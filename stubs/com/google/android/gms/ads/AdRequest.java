// Stand-in for the Google Mobile Ads SDK (AdMob, an ad service): an ad request (no targeting).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
