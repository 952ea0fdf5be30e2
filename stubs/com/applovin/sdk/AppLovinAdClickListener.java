// Stand-in for the AppLovin SDK (not served): a click.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
