/*
 * Holds a placement and its AdPrepareListener as a mutable pair; both fields stay null until their
 * setters run, and nothing here checks them.
 */
package com.valtevex.adsdk.modul;

import com.valtevex.sdk.AdPrepareListener;
import com.valtevex.sdk.bean.Adsense;

/** A waiting prepare request: one per placement. */
public class PrepareTask {
    private Adsense adsense;
    private AdPrepareListener listener;

    public Adsense getAdsense() {
        return adsense;
    }

    public void setAdsense(Adsense adsense) {
        this.adsense = adsense;
    }

    public AdPrepareListener getListener() {
        return listener;
    }

    public void setListener(AdPrepareListener listener) {
        this.listener = listener;
    }
}
