package com.up.ads.manager.config;

/**
 * A slot loaded at start; mode "boot" loads without pacing.
 */
public class BootConfigItem extends ConfigItem {
    /**
     * Stays "boot" when the config entry has no mode.
     */
    protected String mode = "boot";

    public String getMode() {
        return mode;
    }
}
