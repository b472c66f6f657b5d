package app.model.timing.window;

import app.model.timing.TimingBase;

public class TimingWindowE extends TimingBase {
    /**
     * rate stays zero until assigned; nothing here bounds its range.
     */
    public int rate;
}
