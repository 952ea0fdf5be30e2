package com.valtevex.adsdk.modul;

import java.util.List;

/** One showing of an ad screen: a Creatives per ad in the screen's list, in its order. */
public class Impression {
    private List<Creatives> creatives;

    /**
     * The list is kept as given, not copied, so changing its Creatives changes the report.
     */
    public Impression(List<Creatives> creatives) {
        this.creatives = creatives;
    }

    public List<Creatives> getCreatives() {
        return creatives;
    }
}
