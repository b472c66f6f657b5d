package app.model.track;

public class TrackExtended extends TrackBase {
    /**
     * width and height stay zero and format null until set.
     */
    public int width, height;
    public String format;
}
