package com.up.ads.manager.config;

/**
 * A banner placement: its networks and the rule for when it may show.
 */
public class PlacementConfig extends ConfigItem {
    protected ShowRule showRule = new ShowRule();

    public ShowRule getShowRule() {
        return showRule;
    }

    /**
     * The rule is built with the config, so getShowRule never returns null unless a subclass or
     * deserializer replaces it.
     */
    public static class ShowRule {
        /**
         * Stays 0 when the config gives none, so the banner may show as soon as init is done.
         */
        protected long showDelay;

        /**
         * Milliseconds after init before the banner may show.
         */
        public long getShowDelay() {
            return showDelay;
        }
    }
}
