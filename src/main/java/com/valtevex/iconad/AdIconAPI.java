/*
 * Looks up a placement by id in DataManager.configBean and returns it only when its valid check
 * passes, logging the check's error or pass messages.
 */
package com.valtevex.iconad;

import android.content.Context;

import com.valtevex.adsdk.DataManager;
import com.valtevex.sdk.LogUtils;
import com.valtevex.sdk.bean.Adsense;

/** The placements the server's config gives. */
public class AdIconAPI {
    public interface validatingListener {
        void onError(String message);

        void onPass(String message);
    }

    /** The placement with this id when the config has it and it is valid; else null. */
    public static Adsense getPlacementByID(Context context, String pid) {
        // With no config loaded yet, or no placements in it, every lookup returns null.
        if (DataManager.configBean == null || DataManager.configBean.getPlacements() == null) {
            return null;
        }
        for (Adsense adsense : DataManager.configBean.getPlacements()) {
            // The first placement with a matching id decides the result; if it fails validation
            // the method returns null without looking at later entries. A null pid throws here.
            if (pid.equals(adsense.getPlacement_id())) {
                return adsense.valid(new validatingListener() {
                    @Override
                    public void onError(String message) {
                        LogUtils.e("AdIconAPI", message);
                    }

                    @Override
                    public void onPass(String message) {
                        LogUtils.d("AdIconAPI", message);
                    }
                }) ? adsense : null;
            }
        }
        return null;
    }
}
