/*
 * Completion callback for the short dynamic link request. It settles on the link to share and
 * stores it in fragment.shareUrl. It builds a share bundle and sends the link down the path chosen
 * by the target's name, then records the share through SearchHistoryUtils. All errors are
 * swallowed.
 */
package app.share.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.core.AppConfig;
import app.notify.AppUtils;
import app.search.SearchHistoryUtils;
import app.share.target.ShareTarget;

import com.garnetec.app.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.Objects;

public final class ShareResultListener implements OnCompleteListener<ShortDynamicLink> {
    public final ShareSheetFragment fragment;
    public final Uri uri;
    /**
     * Chosen by the clicked button; its name selects the branch below.
     */
    public final ShareTarget target;
    public final Activity activity;

    @Override
    public final void onComplete(Task<ShortDynamicLink> task) {
        ShareSheetFragment fragment = this.fragment;
        Uri uri = this.uri;
        ShareTarget target = this.target;
        Activity activity = this.activity;
        Objects.requireNonNull(fragment);
        try {
            if (task.isSuccessful()) {
                ShortDynamicLink shortLink = task.getResult();
                String link = "";
                if (shortLink.getShortLink() != null) {
                    link = shortLink.getShortLink().toString();
                }
                if (shortLink.getPreviewLink() != null) {
                    shortLink.getPreviewLink().toString();
                }
                // When the task succeeds but yields no short link, shareUrl keeps whatever value
                // the fragment already held.
                if (!TextUtils.isEmpty(link)) {
                    fragment.shareUrl = link;
                }
            } else {
                // Without a short link the original link is shared
                fragment.shareUrl = uri.toString();
            }
            Bundle bundle = AppUtils.buildShareBundle(fragment.postId, fragment.shareSubject, fragment.shareUrl, "", "", "");
            // Names are matched case-insensitively. TWITTER and WHATSAPP match no branch and reach
            // the final else, which shares to their package.
            if (target.name().equalsIgnoreCase(ShareTarget.FACEBOOK.name())) {
                AppUtils.shareToFacebook(activity, bundle, target.packageName);
            } else if (target.name().equalsIgnoreCase(ShareTarget.MESSAGE.name())) {
                AppUtils.shareViaMessage(activity, bundle);
            } else if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
                AppUtils.shareViaChooser(activity, bundle);
            } else if (target.name().equalsIgnoreCase(ShareTarget.COPY.name())) {
                String url = fragment.shareUrl;
                try {
                    // Clipboard errors are caught locally, so the share is still recorded below.
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("TEXT", url));
                    }
                } catch (Exception ignored) {
                }
            } else if (target.name().equalsIgnoreCase(ShareTarget.REPORT.name())) {
                // The subject joins the report label and the share subject with an em dash; the
                // body is the URL followed by two newlines.
                AppUtils.sendEmail(activity, String.format("%s \u2014 %s", activity.getString(R.string.report), fragment.shareSubject),
                        String.format("%s\n\n", fragment.shareUrl), AppConfig.getReportEmail());
            } else {
                AppUtils.shareToApp(activity, bundle, target.packageName);
            }
            // Runs after every branch. An exception thrown by the share itself skips this record.
            SearchHistoryUtils.recordShare(activity, fragment.shareSubject, fragment.shareUrl, target.name());
        } catch (Exception ignored) {
        }
    }

    public ShareResultListener(ShareSheetFragment fragment, Uri uri, ShareTarget target, Activity activity) {
        this.fragment = fragment;
        this.uri = uri;
        this.target = target;
        this.activity = activity;
    }
}
