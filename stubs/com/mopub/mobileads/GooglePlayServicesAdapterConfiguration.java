// Stand-in for MoPub's AdMob mediation adapter (an ad service, retired): only its class name is
// handed to the SDK configuration.
package com.mopub.mobileads;

public class GooglePlayServicesAdapterConfiguration {
}
