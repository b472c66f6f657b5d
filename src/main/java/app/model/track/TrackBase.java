package app.model.track;

public class TrackBase {
    /**
     * String fields stay null until set; timestamp stays zero.
     */
    public String title, channel, thumbnail, date, views, duration;
    public long timestamp;
}
