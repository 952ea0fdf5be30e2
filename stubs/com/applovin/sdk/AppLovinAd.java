// Stand-in for the AppLovin SDK (not served): an ad.
package com.applovin.sdk;

public interface AppLovinAd {
}
