package app.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The details of a YouTube channel or playlist of the video module (table youtube_kind), keyed by
 * its YouTube id (the tab's uniqueId).
 */
@Entity(tableName = "youtube_kind")
public class YoutubeKind {
    @PrimaryKey
    @NonNull
    public String uniqueId = "";
    public String title, description, thumbnail;
    public int videoCount;
}
