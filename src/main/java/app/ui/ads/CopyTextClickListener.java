package app.ui.ads;

import android.view.View;

import app.notify.AppUtils;

public final class CopyTextClickListener implements View.OnClickListener {
    public final VideoContextFragment fragment;

    public CopyTextClickListener(final VideoContextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The trailer url's YouTube video plays from its start.
        String playUrl = fragment.getPlayUrl();
        String text = AppUtils.getYoutubeVideoId(playUrl);
        AppUtils.openYoutubeVideo(fragment.requireActivity(), text, 0);
    }
}
