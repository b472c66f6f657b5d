// Stand-in for the Google Mobile Ads SDK (AdMob, an ad service): its init keeps only that it ran.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Whether initialize() ran. */
    public static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
