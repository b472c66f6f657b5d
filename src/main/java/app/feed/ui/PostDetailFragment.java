/*
 * Shows a post's details from an argument bundle, which MubPostsFragment supplies through
 * newInstance. On view creation it wires the favorite button and starts BackgroundLoader, which
 * runs PostLoadTask2 on a single background thread. PostSaver toggles whether the post is stored
 * in the local database, using the same bundle keys MubPostsFragment.toBundle writes. Both helpers
 * hold the fragment weakly and return early when it is gone, detached or being removed.
 */
package app.feed.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garnetec.app.MyApplication;

import app.ui.ads.VideoContextFragment;
import app.model.timing.sampling.TimingSampleD;
import app.data.AppRepository;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PostDetailFragment extends VideoContextFragment {

    public static final int DEFAULT_MODE = 0;

    /**
     * Arguments are set as the fragment arguments, so they are kept when the fragment is
     * recreated.
     */
    public static PostDetailFragment newInstance(Bundle args) {
        PostDetailFragment f = new PostDetailFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.favoriteButton.setOnClickListener(new DetailActionClickListener(this));
        BackgroundLoader loader = new BackgroundLoader(this, this.fragmentArgs);
        loader.execute();
    }

    public static class BackgroundLoader {
        /**
         * Weak reference, so a loader that is still held does not keep a closed fragment alive.
         */
        public final WeakReference<PostDetailFragment> fragmentRef;
        public final Bundle args;

        public BackgroundLoader(PostDetailFragment fragment, Bundle args) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.args = args;
        }

        public void execute() {
            try {
                PostDetailFragment fragment = fragmentRef.get();
                // Checked once, before scheduling; PostLoadTask2 is then given the fragment
                // reference directly.
                if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) return;
                // A new single-thread executor per call runs the one task; shutdown right after
                // lets that task finish and then ends the thread.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Executors.newFixedThreadPool(3);
                new Handler(Looper.getMainLooper());
                executor.execute(new PostLoadTask2(this, fragment));
                executor.shutdown();
            } catch (Exception ignored) {
            }
        }
    }


    public static class PostSaver {
        public final WeakReference<PostDetailFragment> fragmentRef;
        public final Bundle args;

        public PostSaver(PostDetailFragment fragment, Bundle args) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.args = args;
        }

        // Removes the post if it is already stored, otherwise stores it
        public final void savePost() {
            try {
                // Without a live, added fragment there is no context to reach the repository, so
                // the toggle is skipped.
                Fragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) return;
                MyApplication app = (MyApplication) fragment.requireContext().getApplicationContext();
                AppRepository repo = app.getRepository();
                int postId = args.getInt("post_id");

                // Example: saving post 42 twice first inserts a row, then deletes it by id.
                if (repo.getPost(postId) != null) {
                    repo.database.listedPostDao().deleteById(postId);
                } else {
                    // Missing strings default to "" except format, which stays null when absent;
                    // the boolean flags map back to 1 or 0.
                    TimingSampleD data = new TimingSampleD();
                    data.postId = postId;
                    data.title = args.getString("title", "");
                    data.date = args.getString("date", "");
                    data.dateMillis = args.getLong("date_millis");
                    data.content = args.getString("content", "");
                    data.format = args.getString("format");
                    data.posta = args.getString("posta", "");
                    data.thumb = args.getString("thumb", "");
                    data.thumbFull = args.getString("thumbFull", "");
                    data.videoUrl = args.getString("videoUrl", "");
                    data.streamData = args.getString("x_stream_data", "");
                    data.url = args.getString("b_url", "");
                    data.categories = args.getString("b_categories", "");
                    data.tags = args.getString("b_tags", "");
                    data.isIFrame = args.getBoolean("is_iframe") ? 1 : 0;
                    data.isWeb = args.getBoolean("is_web") ? 1 : 0;
                    // Records when the post was saved.
                    data.timestamp = System.currentTimeMillis();
                    repo.database.listedPostDao().insert(data);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
