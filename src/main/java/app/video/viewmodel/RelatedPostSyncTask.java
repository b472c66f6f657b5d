/*
 * Seeds the related-posts table from local rows when that table is empty. run reads every C row,
 * and only if that list is non-null and empty does it read one page of A rows and one page of E
 * rows at the same position. It copies whichever source is non-empty, preferring A, field by field
 * into new TimingBucketC objects and inserts them in one batch. Every DAO call runs on the thread
 * that calls run.
 */
package app.video.viewmodel;

import app.core.AppConfig;
import app.model.timing.bucket.TimingBucketA;
import app.model.timing.bucket.TimingBucketC;
import app.model.timing.bucket.TimingBucketE;

import java.util.ArrayList;
import java.util.List;

/**
 * When the related videos list is empty, copies A bucket items
 * (or else E bucket items) into the C bucket
 * @see RelatedPostViewModel
 */
public final class RelatedPostSyncTask implements Runnable {

    /**
     * Supplies the repository whose database is read and written; nothing else on the view model
     * is used.
     */
    public final RelatedPostViewModel viewModel;

    public RelatedPostSyncTask(RelatedPostViewModel viewModel) {

        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        // Any failure in the queries or the insert is swallowed, so run never throws and a failed
        // seed is not reported.
        try {

            // The whole C table is read only to test whether it is empty; the rows themselves are
            // not used.
            List<TimingBucketC> c = viewModel.repository.database
                    .getBucketCDao().getAll();

            // A null result skips seeding just as a non-empty one does, so rows are added only to
            // an empty table.
            if (c != null && c.isEmpty()) {

                // One less than the configured related page size: a page size of 10 gives position
                // 9, and a page size of 1 gives 0. The same value goes to both getPage calls.
                int position = AppConfig.getApiWpRelatedPerPage() - 1;

                //Check if we have items stored in database
                List<TimingBucketA> itemsA = viewModel.repository.database.postDao().getPage(position);
                // Both pages are read before the choice is made, so the E query runs even when the
                // A rows are used. Despite its name, itemsD holds E rows, and it is used only when
                // the A page is null or empty.
                List<TimingBucketE> itemsD = viewModel.repository.database.getBucketEDao().getPage(position);

                //prefer A type sync elements than search
                if (itemsA != null && !itemsA.isEmpty()) {

                    //Array containing items
                    ArrayList<TimingBucketC> video = new ArrayList<>();

                    //Add local items to our new video
                    for (int i1 = 0; i1 < itemsA.size(); i1++) {
                        // A row that throws while being copied is dropped and the loop moves on,
                        // so the rows that did copy can still be inserted.
                        try {

                            TimingBucketA c_items = itemsA.get(i1);
                            // A new object for each row, so the inserted C rows share no instance
                            // with the A rows that were read.
                            TimingBucketC c_bucket = new TimingBucketC();//create new instance

                            // Title, timestamp, content, categories, tags and date pass through
                            // locals first, but each still lands unchanged in the matching C
                            // field.
                            String title = c_items.title;
                            long timeTimestamp = c_items.timestamp;
                            String content = c_items.content;
                            String categories = c_items.categories;
                            String tags = c_items.tags;
                            String date_display = c_items.date;
                            c_bucket.postId = c_items.postId;
                            c_bucket.title = title;
                            c_bucket.url = c_items.url;
                            c_bucket.timestamp = timeTimestamp;
                            c_bucket.content = content;
                            c_bucket.thumb = c_items.thumb;
                            c_bucket.videoUrl = c_items.videoUrl;
                            c_bucket.categories = categories;
                            c_bucket.tags = tags;
                            c_bucket.date = date_display;
                            c_bucket.format = c_items.format;
                            c_bucket.dateMillis = c_items.dateMillis;
                            c_bucket.duration = c_items.duration;
                            c_bucket.posta = c_items.posta;
                            c_bucket.thumbFull = c_items.thumbFull;
                            c_bucket.streamData = c_items.streamData;
                            c_bucket.isWeb = c_items.isWeb;
                            c_bucket.isIFrame = c_items.isIFrame;

                            //add to video
                            video.add(c_bucket);

                        } catch (Exception ignored) {
                        }
                    }

                    //check if video contains anything
                    //post to local db
                    if (!video.isEmpty()) {

                        //Persist to db
                        viewModel.repository.database.getBucketCDao().insertAll(video);
                    }

                }else if (itemsD != null && ! itemsD.isEmpty()){

                    //Array containing items
                    ArrayList<TimingBucketC> video = new ArrayList<>();

                    //Add local items to our new video
                    for (int i2 = 0; i2 < itemsD.size(); i2++) {
                        // Same per-item rule as the A loop: a failing E row is skipped and the
                        // rest are still copied.
                        try {

                            TimingBucketE c_items = itemsD.get(i2);
                            // The E-to-C copy fills the same set of fields as the A-to-C copy,
                            // whichever bucket the C rows come from.
                            TimingBucketC c_bucket = new TimingBucketC();//create new instance

                            String title = c_items.title;
                            long timeTimestamp = c_items.timestamp;
                            String content = c_items.content;
                            String categories = c_items.categories;
                            String tags = c_items.tags;
                            String date_dis = c_items.date;
                            c_bucket.postId = c_items.postId;
                            c_bucket.title = title;
                            c_bucket.url = c_items.url;
                            c_bucket.timestamp = timeTimestamp;
                            c_bucket.content = content;
                            c_bucket.thumb = c_items.thumb;
                            c_bucket.videoUrl = c_items.videoUrl;
                            c_bucket.categories = categories;
                            c_bucket.tags = tags;
                            c_bucket.date = date_dis;
                            c_bucket.format = c_items.format;
                            c_bucket.dateMillis = c_items.dateMillis;
                            c_bucket.duration = c_items.duration;
                            c_bucket.posta = c_items.posta;
                            c_bucket.thumbFull = c_items.thumbFull;
                            c_bucket.streamData = c_items.streamData;
                            c_bucket.isWeb = c_items.isWeb;
                            c_bucket.isIFrame = c_items.isIFrame;

                            //add to video
                            video.add(c_bucket);

                        } catch (Exception ignored) {
                        }
                    }

                    //check if video contains anything
                    //post to local db
                    if (!video.isEmpty()) {

                        //Persist to db the items
                        viewModel.repository.database.getBucketCDao().insertAll(video);
                    }
                }
            }

        } catch (Exception ignored) {
        }

    }
}
