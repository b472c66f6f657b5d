/*
 * An options fragment for a single post, created from the Bundle built by
 * AdPostListFragment.buildArguments. When its view is created, SearchTask loads data in the
 * background, and the favorite button goes to FragmentLoadClickListener. SavePostTask turns the
 * same Bundle into a saved-post record, or deletes that record when it already exists. Both tasks
 * hold the fragment through a WeakReference and act only while it is still added and not being
 * removed.
 */
package app.muv.posts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.data.AppRepository;
import app.model.timing.window.TimingWindowD;
import app.ui.ads.VideoContextFragment;

import com.garnetec.app.MyApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RelatedPostsFragment extends VideoContextFragment {
    public static final int DEFAULT_MODE = 0;

    /**
     * The Bundle passed here becomes the fragment arguments, which the base fragment exposes as
     * fragmentArgs.
     */
    public static RelatedPostsFragment newInstance(Bundle bundle) {
        RelatedPostsFragment relatedPostsFragment = new RelatedPostsFragment();
        relatedPostsFragment.setArguments(bundle);
        return relatedPostsFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.favoriteButton.setOnClickListener(new FragmentLoadClickListener(this));
        SearchTask searchTask = new SearchTask(this, this.fragmentArgs);
        searchTask.loadPosts();
    }

    /**
     * Holds the fragment weakly, so a pending save never keeps a finished fragment in memory.
     */
    public static class SavePostTask {
        public final WeakReference<RelatedPostsFragment> postRef;
        public final Bundle args;

        public SavePostTask(RelatedPostsFragment relatedPostsFragment, Bundle args) {
            this.postRef = new WeakReference<>(relatedPostsFragment);
            this.args = args;
        }

        // Removes the post from the saved posts if present, otherwise stores it.
        public final void savePost() {
            try {
                RelatedPostsFragment fragment = this.postRef.get();
                // Nothing is written once the fragment is detached or being removed, because the
                // repository is reached through its context.
                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                    AppRepository repository = ((MyApplication) fragment.requireContext().getApplicationContext()).getRepository();
                    Bundle b = this.args;
                    int postId = b.getInt("post_id");
                    // The lookup by post_id decides the action: a post already saved is deleted,
                    // so calling savePost twice on the same args adds the post and then removes
                    // it.
                    if (repository.findSavedPost(postId) != null) {
                        repository.database.savedPostDao().deleteById(postId);
                    } else {
                        TimingWindowD savedPost = new TimingWindowD();
                        savedPost.postId = postId;
                        // Missing string extras are stored as "", except format, which can be
                        // null; a missing date_millis gives 0, and missing flags give 0. For
                        // example, is_web true is stored as isWeb 1.
                        String title = b.getString("title", "");
                        savedPost.title = title;
                        String dateString = b.getString("date", "");
                        savedPost.date = dateString;
                        long l = b.getLong("date_millis");
                        savedPost.dateMillis = l;
                        String d = b.getString("content", "");
                        savedPost.content = d;
                        String format = b.getString("format");
                        savedPost.format = format;
                        String poster = b.getString("posta", "");
                        savedPost.posta = poster;
                        String thumb = b.getString("thumb", "");
                        savedPost.thumb = thumb;
                        String thumbFull = b.getString("thumbFull", "");
                        savedPost.thumbFull = thumbFull;
                        String videoUrl = b.getString("videoUrl", "");
                        savedPost.videoUrl = videoUrl;
                        String xData = b.getString("x_stream_data", "");
                        savedPost.streamData = xData;
                        String bUrl = b.getString("b_url", "");
                        savedPost.url = bUrl;
                        String bCat = b.getString("b_categories", "");
                        savedPost.categories = bCat;
                        String bTag = b.getString("b_tags", "");
                        savedPost.tags = bTag;
                        boolean iframe = b.getBoolean("is_iframe");
                        savedPost.isIFrame = iframe ? 1 : 0;
                        savedPost.isWeb = b.getBoolean("is_web") ? 1 : 0;
                        // timestamp records when the post was saved, not when it was published.
                        savedPost.timestamp = System.currentTimeMillis();
                        repository.database.savedPostDao().insert(savedPost);
                    }
                }
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Holds the fragment weakly and starts the post load only while the fragment is still
     * attached.
     */
    public static class SearchTask {
        public final WeakReference<RelatedPostsFragment> postRef;
        public final Bundle args;

        public SearchTask(RelatedPostsFragment fragment, Bundle args) {
            this.postRef = new WeakReference<>(fragment);
            this.args = args;
        }

        public void loadPosts() {
            try {
                RelatedPostsFragment fragment = this.postRef.get();
                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                    // A single-thread executor runs PostLoadRunnable once, and shutdown lets the
                    // thread end after that task instead of accepting more.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Executors.newFixedThreadPool(3);
                    new Handler(Looper.getMainLooper());
                    Runnable postRunnable = new PostLoadRunnable(this, fragment);
                    executor.execute(postRunnable);
                    executor.shutdown();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
