package app.model.timing;

public class TimedItem extends TimingBase {
    /**
     * weight stays zero until assigned; nothing here bounds it.
     */
    public int weight;
}
