// Stand-in for the MoPub SDK (an ad service, retired): there is no ad server to report to, so an
// app open is recorded nowhere.
package com.mopub.mobileads;

import android.content.Context;

public class MoPubConversionTracker {
    public MoPubConversionTracker(Context context) {
    }

    public void reportAppOpen() {
    }
}
