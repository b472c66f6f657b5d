package app.model.track;

public class TrackBase {
    /**
     * String fields stay null until set; releaseDate stays zero.
     */
    public String type, title, author, imageUrl, path, category;
    public long releaseDate;
}
