package app.post.ui;

import android.os.Bundle;
import android.view.View;

import com.garnetec.app.MyApplication;

import app.data.AppRepository;
import app.model.timing.bucket.TimingBucketD;
import app.ui.ads.VideoContextFragment;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The sheet of a long-pressed video post: the post's context sheet, whose favourite button saves
 * the post or removes it from the saved videos, and shows which of the two it is.
 */
public class PostDialogFragment extends VideoContextFragment {

    public static PostDialogFragment newInstance(Bundle bundle) {
        PostDialogFragment fragment = new PostDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        favoriteButton.setOnClickListener(new ShareClickListener(this));
        new PostHolder(this, fragmentArgs).loadFavorite();
    }

    /**
     * Looks up whether the post is saved, off the main thread, and shows it on the button.
     */
    public static class PostHolder {
        public final WeakReference<PostDialogFragment> fragmentRef;
        public final Bundle args;

        public PostHolder(PostDialogFragment fragment, Bundle args) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.args = args;
        }

        public final void loadFavorite() {
            PostDialogFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new PostFavoriteTask(this, fragment));
                executor.shutdown();
            }
        }
    }

    /**
     * Toggles the saved state of the post of args.
     */
    public static class PageHolder {
        public final WeakReference<PostDialogFragment> fragmentRef;
        public final Bundle args;

        public PageHolder(PostDialogFragment fragment, Bundle args) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.args = args;
        }

        public final void loadPage() {
            PostDialogFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                AppRepository repository = ((MyApplication) fragment.requireContext().getApplicationContext()).getRepository();
                int postId = args.getInt("post_id");
                if (repository.getFavorite(postId) != null) {
                    repository.database.favoriteDao().deleteById(postId);
                } else {
                    TimingBucketD post = new TimingBucketD();
                    post.postId = postId;
                    post.title = args.getString("title", "");
                    post.date = args.getString("date", "");
                    post.dateMillis = args.getLong("date_millis");
                    post.content = args.getString("content", "");
                    post.format = args.getString("format");
                    post.posta = args.getString("posta", "");
                    post.thumb = args.getString("thumb", "");
                    post.thumbFull = args.getString("thumbFull", "");
                    post.videoUrl = args.getString("videoUrl", "");
                    post.streamData = args.getString("x_stream_data", "");
                    post.url = args.getString("b_url", "");
                    post.categories = args.getString("b_categories", "");
                    post.tags = args.getString("b_tags", "");
                    post.isWeb = args.getBoolean("is_web") ? 1 : 0;
                    post.isIFrame = args.getBoolean("is_iframe") ? 1 : 0;
                    post.timestamp = System.currentTimeMillis();
                    repository.database.favoriteDao().insert(post);
                }
            }
        }
    }
}
