package app.model.timing.bucket;

import app.model.timing.TimingBase;

public class TimingBucketC extends TimingBase {
    /**
     * rate stays zero until assigned; nothing here bounds its range.
     */
    public int rate;
}
