package com.up.ads.wrapper.banner;

/**
 * A banner placement's events.
 */
public interface UPBannerAdListener {
    /**
     * Neither call carries data; the banner singleton adds the placement itself.
     */
    void onClicked();

    void onDisplayed();
}
