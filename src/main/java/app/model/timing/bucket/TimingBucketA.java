package app.model.timing.bucket;

import app.model.timing.TimingBase;

public class TimingBucketA extends TimingBase {
    /**
     * Nothing here keeps low at or below high, or rate within them.
     */
    public int rate, low, high;
}
