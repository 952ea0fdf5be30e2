package com.valtevex.iconad;

import android.content.Context;

import com.valtevex.iconad.widgets.AdIconView;
import com.valtevex.sdk.bean.AdResoucesBean;

import java.util.List;

/** Builds icon views. */
public class AlgortechAdApi {
    /** The view that plays data's icon with its CTA in the look styleId picks. */
    public static AdIconView createIconView(Context context, String pid, List<AdResoucesBean> data, int styleId) {
        // show runs before the view is returned, so data must hold at least one ad.
        AdIconView view = new AdIconView(context);
        view.show(pid, data, styleId);
        return view;
    }
}
