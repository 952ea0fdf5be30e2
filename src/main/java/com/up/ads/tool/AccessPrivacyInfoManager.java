package com.up.ads.tool;

import android.content.Context;

/**
 * The user's answer to the privacy dialog, stored as the ordinal of UPAccessPrivacyInfoStatusEnum
 * under key_gdpr_status, and whether it still has to be asked.
 */
public class AccessPrivacyInfoManager {
    /**
     * Nothing stored reads as ordinal 0, the unknown status.
     */
    public static final String KEY_GDPR_STATUS = "key_gdpr_status";
    /**
     * Stored by PrivacyRequest from the server's answer.
     */
    public static final String KEY_IS_EU_USER = "key_is_eu_user";

    public enum UPAccessPrivacyInfoStatusEnum {
        UPAccessPrivacyInfoStatusUnkown, UPAccessPrivacyInfoStatusAccepted, UPAccessPrivacyInfoStatusDefined;

        /**
         * The status stored as this ordinal; an unknown ordinal is the unknown status.
         */
        public static UPAccessPrivacyInfoStatusEnum valueOf(int ordinal) {
            UPAccessPrivacyInfoStatusEnum[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : UPAccessPrivacyInfoStatusUnkown;
        }
    }

    /**
     * Applies the stored status to tracking: a declined user's identifiers don't go out.
     */
    public static void init(Context context) {
        // Only a stored declined status drops the identifiers. Accepted and unknown leave tracking
        // as it is.
        if (status(context) == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
            TrackingHelper.removePrivacyInfoConfigDefined();
        }
    }

    /**
     * True for a user in the EU who has not answered yet.
     */
    public static boolean isPrivacyInfoNeedAsk(Context context) {
        // The EU flag reads false until PrivacyRequest has stored an answer, so no one is asked
        // before that.
        return SpHelper.getBoolean(context, KEY_IS_EU_USER)
                && status(context) == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown;
    }

    private static UPAccessPrivacyInfoStatusEnum status(Context context) {
        return UPAccessPrivacyInfoStatusEnum.valueOf(SpHelper.getInt(context, KEY_GDPR_STATUS));
    }
}
