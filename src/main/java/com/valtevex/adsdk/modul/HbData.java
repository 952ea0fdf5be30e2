package com.valtevex.adsdk.modul;

import java.util.List;

/** The report an ad screen sends to the server's /hb path. */
public class HbData {
    private List<Impression> impression;

    public List<Impression> getImpression() {
        return impression;
    }
}
