package com.valtevex.adsdk.modul;

import java.io.Serializable;

/** An ad's banner: call to action, title, install and tracking links, icon and rating. */
public class CtabannerBean implements Serializable {
    private String cta;
    private String title;
    private String installURL;
    private String trackingURL;
    private String icon;
    /**
     * The rating is 0 when the server sends none.
     */
    private float rating;

    /**
     * startDownload puts this text back on the button after a download ends or fails.
     */
    public String getCta() {
        return cta;
    }

    public String getTitle() {
        return title;
    }

    public String getInstallURL() {
        return installURL;
    }

    public String getTrackingURL() {
        return trackingURL;
    }

    public String getIcon() {
        return icon;
    }

    public float getRating() {
        return rating;
    }
}
