// Stand-in for MoPub's AdMob mediation adapter (an ad service, retired): draws AdMob native ads.
package com.mopub.nativeads;

public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {
    public GooglePlayServicesAdRenderer(GooglePlayServicesViewBinder viewBinder) {
    }
}
