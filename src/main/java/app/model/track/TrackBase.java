/*
 * Shared fields for track rows: six display strings and a long timestamp.
 */
package app.model.track;

public class TrackBase {
    public String title, channel, thumbnail, date, views, duration;
    public long timestamp;
}
