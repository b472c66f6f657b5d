package app.model.timing;

public class TimedItem extends TimingBase {
    /**
     * postId stays zero until assigned; nothing here bounds it.
     */
    public int postId;
}
