package app.model.track;

public class TrackDetailed extends TrackBase {
    /**
     * description starts empty rather than null, unlike the inherited strings.
     */
    public String description = "";
}
