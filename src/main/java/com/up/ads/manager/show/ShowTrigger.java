package com.up.ads.manager.show;

/**
 * When a full-screen slot may show after init, and the networks to show first ("a|||b").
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
