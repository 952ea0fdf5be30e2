package com.up.ads.wrapper.banner;

import android.app.Activity;

import com.up.ads.adapter.common.AdType;

/**
 * A banner placement (config BANNER_placement); the game's banner singleton makes one per placement.
 */
public class UPBannerAd extends BannerAd {

    /**
     * Activity and placement pass to BannerAd unchanged; the type comes from getAdType.
     */
    public UPBannerAd(Activity activity, String placement) {
        super(activity, placement);
    }

    @Override
    public AdType getAdType() {
        return AdType.BANNER;
    }
}
