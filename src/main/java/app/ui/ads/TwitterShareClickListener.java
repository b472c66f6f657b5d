/*
 * On click, shares the stored arguments to the Twitter target. A fresh ShareSheetFragment is
 * created only to call startShare with the fragment's activity; it is never shown as a dialog.
 */
package app.ui.ads;

import android.os.Bundle;
import android.view.View;

import app.share.target.ShareTarget;
import app.share.ui.ShareSheetFragment;

public final class TwitterShareClickListener implements View.OnClickListener {
    public final VideoContextFragment fragment;
    public final Bundle arguments;

    public TwitterShareClickListener(final VideoContextFragment fragment, final Bundle arguments) {
        this.fragment = fragment;
        this.arguments = arguments;
    }

    @Override
    public final void onClick(View v) {
        // valueOf(name()) yields the same TWITTER constant.
        ShareTarget target = ShareTarget.valueOf(ShareTarget.TWITTER.name());
        new ShareSheetFragment().startShare(fragment.requireActivity(), arguments, target);
    }
}
