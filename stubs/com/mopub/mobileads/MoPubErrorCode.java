// Stand-in for the MoPub SDK (an ad service, retired): why an ad failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    UNSPECIFIED
}
