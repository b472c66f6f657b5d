package app.model.timing.sampling;

import app.model.timing.TimingBase;

public class TimingSampleA extends TimingBase {
    /**
     * Nothing here keeps low at or below high, or rate within them.
     */
    public int rate, low, high;
}
