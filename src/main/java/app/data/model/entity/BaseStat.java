package app.data.model.entity;

public class BaseStat {
    /**
     * label starts as an empty string rather than null, flags as zero.
     */
    public String label = "";
    public int flags = 0;
    public int priority;
    public int depth;
}
