package app.model.timing;

public class TimeRange {
    /**
     * All four fields stay zero until set; nothing orders startTime before endTime.
     */
    public long startTime, endTime;
    public int index, size;
}
