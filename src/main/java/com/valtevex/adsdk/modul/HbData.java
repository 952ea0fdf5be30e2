package com.valtevex.adsdk.modul;

import java.util.ArrayList;
import java.util.List;

/** The report an ad screen sends to the server's /hb path: its showing and the user's motions. */
public class HbData {
    private List<Impression> impression;
    /** "click" or "slip", in the order they happened. */
    private List<String> motion = new ArrayList<>();

    public HbData(List<Impression> impression) {
        this.impression = impression;
    }

    public List<Impression> getImpression() {
        return impression;
    }

    public List<String> getMotion() {
        return motion;
    }
}
