/*
 * A one-method callback handed an int position by its caller.
 */
package com.valtevex.adsdk.Interface;

public interface OnPageListener {
    void onPageSelector(int position);
}
