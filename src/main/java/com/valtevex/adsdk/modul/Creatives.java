package com.valtevex.adsdk.modul;

/** What happened to one shown creative: times of start, end, click and install click, and progress. */
public class Creatives {
    private String start;
    private String end;
    private String progress;
    private String click;
    private String installClick;

    /**
     * Each setter overwrites the last value, so only the latest time of each kind is kept.
     */
    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setInstallClick(String installClick) {
        this.installClick = installClick;
    }
}
