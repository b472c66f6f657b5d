package app.data.model.entity;

import androidx.room.PrimaryKey;

/**
 * One feed entry, as the entry and entry_search tables store it.
 */
public class ChannelBase {
    public int feedId, postId;
    public String title, author, date;
    public long dateMillis;
    public String url, thumbUrl, content, excerpt;
    public int isUnread, isBookmarked;
    public String feedTitle;
    public int isShowInHome, isVisitWebsite;
    @PrimaryKey(autoGenerate = true)
    public int id;
}
