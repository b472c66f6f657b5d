// Stand-in for Firebase Dynamic Links (an outside service, not served): a dynamic link is the long
// link itself, so the deep link is read from the "link" parameter of the URI that opened the app.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    /** Completes with null when the intent carries no dynamic link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri uri = intent.getData();
        String link = uri != null && uri.isHierarchical() ? uri.getQueryParameter("link") : null;
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
