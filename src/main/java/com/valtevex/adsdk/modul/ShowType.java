/*
 * The display modes an ad can be shown in: NORMAL, GALLERY and GALLERY_SQUARE.
 */
package com.valtevex.adsdk.modul;

public enum ShowType {
    NORMAL, GALLERY, GALLERY_SQUARE
}
