package com.garnetec.app;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.impl.WorkManagerImpl;

import app.api.youtube.YoutubeApi;
import app.notify.ApiClient;
import app.shared.core.api.wordpress.WpClient;

import com.appodeal.ads.Appodeal;
import com.explorestack.consent.ConsentManager;
import com.facebook.ads.AudienceNetworkAds;
import com.garnetec.app.db.AppDatabase;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubRewardedAds;
import com.onesignal.OneSignal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * The application of every Robolectric test (robolectric.properties). All tests of a run share one
 * JVM, and each test gets a new application: this one first clears what a new process would not
 * hold, the static state of the app, of its stand-ins and of the libraries that keep the first
 * application they were given (the database, WorkManager, lifecycle's view-model factory). So each
 * test starts alone, and the lists, config syncs and work that an earlier test left running go on
 * with that test's database and preferences, not this one's.
 */
public class TestMyApplication extends MyApplication {
    private static final Class<?>[] PROCESS_STATE = {AppDatabase.class, AppLifecycleObserver.class, WpClient.class,
            YoutubeApi.class, ApiClient.class, FirebaseApp.class, FirebaseRemoteConfig.class, FirebaseAnalytics.class,
            FirebaseDynamicLinks.class, ConsentManager.class, Appodeal.class, MoPub.class, MoPubRewardedAds.class,
            RewardedAd.class, RewardedInterstitialAd.class, ViewModelProvider.AndroidViewModelFactory.class,
            WorkManagerImpl.class, AudienceNetworkAds.class, MobileAds.class, OneSignal.class};

    @Override
    public void onCreate() {
        try {
            for (Class<?> type : PROCESS_STATE) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (!Modifier.isFinal(modifiers)) {
                        Class<?> kind = field.getType();
                        field.set(null, kind == boolean.class ? Boolean.FALSE : kind == int.class ? Integer.valueOf(0) : null);
                    } else if (field.get(null) instanceof Collection) {
                        ((Collection<?>) field.get(null)).clear();
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
