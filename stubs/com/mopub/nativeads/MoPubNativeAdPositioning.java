// Stand-in for the MoPub SDK (an ad service, retired): ad positions that MoPub's ad server would give.
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {
    private MoPubNativeAdPositioning() {
    }

    public static class MoPubServerPositioning {
    }
}
