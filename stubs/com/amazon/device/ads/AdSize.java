// Stand-in for the Amazon Mobile Ads SDK (not served): banner sizes.
package com.amazon.device.ads;

public enum AdSize {
    SIZE_320x50, SIZE_300x250
}
