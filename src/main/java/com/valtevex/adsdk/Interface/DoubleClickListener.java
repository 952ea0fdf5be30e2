/*
 * A one-method callback that receives the View an event concerns.
 */
package com.valtevex.adsdk.Interface;

import android.view.View;

public interface DoubleClickListener {
    void onItemDoubleClick(View v);
}
