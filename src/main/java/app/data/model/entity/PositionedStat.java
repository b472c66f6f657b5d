package app.data.model.entity;

// position 포함 항목
public class PositionedStat extends ChannelBase {
    /**
     * position is zero until assigned; nothing here bounds its range.
     */
    public int position;
}
