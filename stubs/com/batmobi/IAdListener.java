// Stand-in for the Batmobi SDK (not served): an ad's events.
package com.batmobi;

public interface IAdListener {
    void onAdLoadFinish(Object ad);

    void onAdClicked();

    void onAdShowed();

    void onAdError(AdError error);

    void onAdClosed();
}
