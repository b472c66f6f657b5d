package app.model.timing.sampling;

import app.model.timing.TimingBase;

public class TimingSampleC extends TimingBase {
    /**
     * rate stays zero until assigned; nothing here bounds its range.
     */
    public int rate;
}
