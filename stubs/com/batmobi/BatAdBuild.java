// Stand-in for the Batmobi SDK (not served): what to load.
package com.batmobi;

import android.content.Context;

public class BatAdBuild {
    final Context context;
    final String placementId;
    final int type;
    final IAdListener listener;

    private BatAdBuild(Builder builder) {
        context = builder.context;
        placementId = builder.placementId;
        type = builder.type;
        listener = builder.listener;
    }

    public static class Builder {
        private final Context context;
        private final String placementId;
        private final int type;
        private final IAdListener listener;

        public Builder(Context context, String placementId, int type, IAdListener listener) {
            this.context = context;
            this.placementId = placementId;
            this.type = type;
            this.listener = listener;
        }

        public BatAdBuild build() {
            return new BatAdBuild(this);
        }
    }
}
