/*
 * Lists the destinations a share sheet can send a link to. Each constant is given a drawable, a
 * parsed colour, a label string resource and a package name. ShareResultListener matches a
 * constant's name to pick how the link is sent, and it passes packageName to the Facebook share
 * call and to the default app share call.
 */
package app.share.target;

import android.graphics.Color;

import com.garnetec.app.R;

public enum ShareTarget {

    FACEBOOK(R.drawable.ic_social_facebook,
            Color.parseColor("#3b5998"),
            R.string.social_facebook,
            "com.facebook.katana"),

    TWITTER(R.drawable.ic_social_twitter,
            Color.parseColor("#1da1f2"),
            R.string.social_twitter,
            "com.twitter.android"),

    WHATSAPP(R.drawable.ic_social_whatsapp,
            Color.parseColor("#25d366"),
            R.string.social_whatsapp,
            "com.whatsapp"),

    MESSAGE(R.drawable.ic_social_messages,
            Color.parseColor("#0084ff"),
            R.string.social_message,
            ""),

    COPY(R.drawable.ic_social_link,
            Color.parseColor("#CC000000"),
            R.string.copy_link,
            ""),

    REPORT(R.drawable.ic_outline_flag_24dp,
            Color.parseColor("#CC000000"),
            R.string.report,
            ""),

    ANDROID(R.drawable.ic_social_share,
            Color.parseColor("#CC000000"),
            R.string.more,
            "");

    /**
     * Non-empty only for FACEBOOK, TWITTER and WHATSAPP; ShareResultListener hands it to the
     * app-specific share helpers.
     */
    public String packageName;


    /**
     * Runs once for each constant when the enum class loads, and stores the package name from the
     * constant list.
     */
    ShareTarget(int resId, int color, int label, String packageName) {
        this.packageName = packageName;
    }
}
