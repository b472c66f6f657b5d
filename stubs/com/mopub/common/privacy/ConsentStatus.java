// Stand-in for the MoPub SDK (an ad service, retired): a user's consent to personalized ads.
package com.mopub.common.privacy;

public enum ConsentStatus {
    EXPLICIT_YES,
    EXPLICIT_NO,
    UNKNOWN
}
