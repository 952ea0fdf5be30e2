// Stand-in for the Batmobi SDK (not served): ad types.
package com.batmobi;

public class BatAdType {
    public enum Banner {
        BANNER_320X50(1), MEDIUM_300X250(2);

        private final int type;

        Banner(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
