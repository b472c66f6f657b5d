// Stand-in for the MoPub SDK (an ad service, retired): what draws a native ad.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
