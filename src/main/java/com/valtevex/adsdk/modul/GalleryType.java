/*
 * The gallery layout kinds that a screen and its players carry (BaseActivity.galleryType,
 * JZVideoPlayerStandard.galleryType).
 */
package com.valtevex.adsdk.modul;

public enum GalleryType {
    LAND, VERTICAL, SQUARE
}
