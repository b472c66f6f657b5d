// Stand-in for the MoPub SDK (an ad service, retired): initialization finishes on the main looper.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    private static boolean sdkInitialized;
    private static PersonalInfoManager personalInfoManager;

    private MoPub() {
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, SdkInitializationListener sdkInitializationListener) {
        if (personalInfoManager == null) {
            personalInfoManager = new PersonalInfoManager();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            sdkInitialized = true;
            if (sdkInitializationListener != null) {
                sdkInitializationListener.onInitializationFinished();
            }
        });
    }

    /** Null until initializeSdk has been called. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
