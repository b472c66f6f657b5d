// Stand-in for the MoPub SDK (an ad service, retired): the end of the SDK's initialization.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
