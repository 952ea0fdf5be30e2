// Stand-in for the Amazon Mobile Ads SDK (not served): an ad.
package com.amazon.device.ads;

public interface Ad {
}
