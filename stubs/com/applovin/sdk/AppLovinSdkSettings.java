// Stand-in for the AppLovin SDK (not served): SDK settings.
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
