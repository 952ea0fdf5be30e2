/*
 * Model with getters only; its fields are filled by name when the JSON is parsed with Gson, and a
 * key missing from the JSON leaves its getter returning null.
 */
package com.valtevex.adsdk.modul;

/** The pause page's texts and buttons, from the asset algor_pause_page.json. */
public class PausePageConfig {
    private Text title;
    private Text subtitle;
    private Button resumeButton;
    private Button menuButton;

    public Text getTitle() {
        return title;
    }

    public Text getSubtitle() {
        return subtitle;
    }

    public Button getResumeButton() {
        return resumeButton;
    }

    public Button getMenuButton() {
        return menuButton;
    }

    public static class Text {
        private String content;
        private String color;

        public String getContent() {
            return content;
        }

        public String getColor() {
            return color;
        }
    }

    /**
     * This nested Button is a plain data holder, not android.widget.Button, which is not imported
     * here.
     */
    public static class Button {
        /** An image under the assets' StreamingAssets/. */
        private String src;

        public String getSrc() {
            return src;
        }
    }
}
