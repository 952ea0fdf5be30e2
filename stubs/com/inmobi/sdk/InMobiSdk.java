// Stand-in for the InMobi SDK (not served): the account id the banners load with.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
    private static String accountId;

    public static void init(Context context, String id) {
        accountId = id;
    }

    public static String getAccountId() {
        return accountId;
    }
}
