/*
 * Shows a themed bottom sheet of share buttons and builds a Firebase short dynamic link from a
 * share Bundle. onCreate reads "post_id", "shareSubject", "shareBody" and "show_report_button"
 * from the fragment arguments, and onCreateView hands this fragment to one click listener per
 * button. startShare copies the subject and body, then calls buildShortLink, which reads its
 * values from the Bundle it is given rather than from the fields. It turns them into a long link
 * and asks Firebase to shorten it. The resulting task is passed to ShareResultListener, together
 * with the long Uri and the target, and to DownloadCompleteListener.
 */
package app.share.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.core.AppConfig;
import app.core.DownloadCompleteListener;
import app.notify.AppUtils;
import app.share.target.ShareTarget;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.garnetec.app.R;

import org.jsoup.Jsoup;

public class ShareSheetFragment extends BottomSheetDialogFragment {

    public static final int DEFAULT_POST_ID = 0;

    public String shareBody;
    public String shareSubject;
    /**
     * Defaults to true when the argument is absent; the report row also needs a non-empty contact
     * email before it is shown.
     */
    public boolean showReportButton;
    public int postId;
    /**
     * The link that was shared last: the short link, or the long one when none was built.
     */
    public String shareUrl;

    public ShareSheetFragment() {
        // Required empty public constructor
    }

    public static ShareSheetFragment newInstance(Bundle args) {
        ShareSheetFragment fragment = new ShareSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void startShare(Activity activity, Bundle bundle, ShareTarget target) {
        shareSubject = bundle.getString("shareSubject", "");
        shareBody = bundle.getString("shareBody", "");

        buildShortLink(activity, bundle, target);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, AppUtils.isDarkTheme(requireActivity())
                ? R.style.BottomSheetDialogTheme_Dark
                : R.style.BottomSheetDialogTheme_Light);

        // With no arguments the fields keep their Java defaults (postId 0, showReportButton
        // false), and subject and body stay null unless startShare has already set them.
        if (getArguments() == null) return;

        postId = getArguments().getInt("post_id", -1);
        shareSubject = getArguments().getString("shareSubject", "");
        shareBody = getArguments().getString("shareBody", "");
        showReportButton = getArguments().getBoolean("show_report_button", true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.fragment_share_layout,
                container,
                false
        );

        FrameLayout whatsappButton = view.findViewById(R.id.share_whatsapp);
        FrameLayout facebookButton = view.findViewById(R.id.share_facebook);
        FrameLayout twitterButton = view.findViewById(R.id.share_twitter);
        FrameLayout messageButton = view.findViewById(R.id.share_message);
        FrameLayout copyLinkButton = view.findViewById(R.id.copy_link);

        LinearLayout reportContainer = view.findViewById(R.id.reportContainer);
        FrameLayout reportButton = view.findViewById(R.id.report);
        FrameLayout moreButton = view.findViewById(R.id.social_more);

        String appContactEmail = AppConfig.getAppContactEmail();
        // The report row is visible only when the flag is set and AppConfig returns a non-empty
        // contact email; either one missing gives GONE.
        boolean showReport = showReportButton && !TextUtils.isEmpty(appContactEmail);
        reportContainer.setVisibility(showReport ? View.VISIBLE : View.GONE);

        // Each listener holds this fragment, so it reads shareSubject, shareBody and shareUrl when
        // it is clicked, not when it is created.
        whatsappButton.setOnClickListener(new WhatsappShareClickListener(this));

        facebookButton.setOnClickListener(new FacebookShareClickListener(this));

        twitterButton.setOnClickListener(new TwitterShareClickListener(this));

        messageButton.setOnClickListener(new MessageShareClickListener(this));

        copyLinkButton.setOnClickListener(new CopyLinkClickListener(this));

        reportButton.setOnClickListener(new ReportShareClickListener(this));

        moreButton.setOnClickListener(new AndroidShareClickListener(this));

        return view;
    }

    /**
     * The local postId shadows the field, so only extraArgs decides whether a post id is added; a
     * missing key gives -1.
     */
    public final void buildShortLink(Activity activity, Bundle extraArgs, ShareTarget target) {
        int postId = extraArgs.getInt("post_id", -1);

        String title = extraArgs.getString("shareSubject", "");
        String link = extraArgs.getString("shareBody", "");
        String imageLink = extraArgs.getString("shareImage", "");
        String customDeepLink = extraArgs.getString("shareCustomUri", "");
        String customAndroidDeepLinkScheme = extraArgs.getString("shareCustomScheme", "");

        // Only positive ids are appended. For example, 7 gives "&xpId=7", while 0 or -1 give an
        // empty string.
        String promString = (postId > 0) ? "&xpId=" + postId : "";

        final Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("https")
                .authority(AppConfig.getAppDynamicLinkDomain()) // host
                .path("/")
                .appendQueryParameter("link", link);

        // The title and image are added only as a pair. Jsoup turns a title with markup into its
        // plain text, and if parsing throws, the raw title is kept.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty((imageLink))) {
            // strip the markup from the title
            try {
                title = Jsoup.parse(title).text();
            } catch (Exception ignored) {};

            uriBuilder.appendQueryParameter("st", title);
            uriBuilder.appendQueryParameter("si", imageLink);
        }

        if (!TextUtils.isEmpty(customDeepLink) && !TextUtils.isEmpty(customAndroidDeepLinkScheme)) {
            String cleanScheme = customAndroidDeepLinkScheme + ":"
                    + (customDeepLink.startsWith("https://") ? "//https:" : "//http:");

            Uri deepLinkUri = Uri.parse(customDeepLink);

            // build the android deep link
            String androidDeepLink = new StringBuilder(cleanScheme)
                    .append(deepLinkUri.getEncodedSchemeSpecificPart())
                    .append(promString)
                    .toString();

            // The query parameter name comes from Remote Config, so the key that carries the
            // Android deep link follows whatever value has been fetched.
            uriBuilder.appendQueryParameter(FirebaseRemoteConfig.getInstance().getString("app_dynamic_link_afl"), androidDeepLink);
        }

        // The minimum version 3 is fixed here and not read from the build.
        uriBuilder.appendQueryParameter("apn", activity.getPackageName());
        uriBuilder.appendQueryParameter("amv", Integer.toString(3));

        // This long Uri is both shortened and passed to the two completion listeners. Listeners
        // registered with an Activity are removed when that activity stops.
        Uri uri = uriBuilder.build();

        // only the short dynamic link is requested
        Task<ShortDynamicLink> task = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(uri)
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT);

        // failure and completion listeners bound to the activity
        task.addOnFailureListener(activity, ShareFailureIgnoreListener.instance)
                .addOnCompleteListener(activity, new ShareResultListener(this, uri, target, activity))
                .addOnCompleteListener(activity, new DownloadCompleteListener(uri, activity, title));
    }
}
