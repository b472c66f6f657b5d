package app.model.timing.window;

import app.model.timing.TimingBase;

public class TimingWindowA extends TimingBase {
    /**
     * Nothing here keeps low at or below high, or rate within them.
     */
    public int rate, low, high;
}
