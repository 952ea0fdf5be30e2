package com.valtevex.adsdk.modul;

import com.valtevex.sdk.bean.Adsense;

import java.util.List;

/** The app's config from the server's /start answer, kept under Constant.SP_CONFIG_NAME. */
public class ConfigBean {
    private List<Adsense> placements;

    /**
     * This is null when the config has no placements.
     */
    public List<Adsense> getPlacements() {
        return placements;
    }
}
