package app.data.model.entity;

// timestamp + position 포함 항목
public class TimedStat extends ChannelBase {
    /**
     * timestamp is a long and stays zero until assigned.
     */
    public long timestamp;
    public int position;
}
