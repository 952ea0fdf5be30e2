package com.valtevex.iconad;

import android.content.Context;

import com.valtevex.iconad.widgets.AdIconView;
import com.valtevex.sdk.bean.AdResoucesBean;

import java.util.List;

/** Shell until [vx-icon] fills it: builds icon views. */
public class AlgortechAdApi {
    public static AdIconView createIconView(Context context, String pid, List<AdResoucesBean> data, int styleId) {
        throw new UnsupportedOperationException("[vx-icon]");
    }
}
