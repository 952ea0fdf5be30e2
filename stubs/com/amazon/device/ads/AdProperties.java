// Stand-in for the Amazon Mobile Ads SDK (not served): a loaded ad's properties.
package com.amazon.device.ads;

public class AdProperties {
}
