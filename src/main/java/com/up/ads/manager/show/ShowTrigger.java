package com.up.ads.manager.show;

/**
 * When a full-screen slot may show after init, and the network (an aff name) to show first.
 */
public class ShowTrigger {
    protected long delayMillis;
    protected String showOrder;

    public long getDelayMillis() {
        return delayMillis;
    }

    public String getShowOrder() {
        return showOrder;
    }
}
