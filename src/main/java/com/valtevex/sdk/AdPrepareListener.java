package com.valtevex.sdk;

import com.valtevex.sdk.bean.AdResoucesBean;
import com.valtevex.sdk.bean.Adsense;

import java.util.List;

/** The end of a prepare task, with Constant.PREPARE_SUCCESS or PREPARE_FAIL. */
public interface AdPrepareListener {
    /** For an icon placement: the icon ad, its linked ad, then the fill ads. */
    void onIconPrepareOver(int code, Adsense adsense, List<AdResoucesBean> adResoucesBean);

    void onPrepareOver(int code, Adsense adsense);
}
