/*
 * Classpath probes and network classification helpers. The two exists methods call Class.forName
 * on fixed class names and report presence by whether ClassNotFoundException is thrown.
 * getNetworkSubType asks ConnectivityManager for the Wi-Fi and then the mobile NetworkInfo and
 * reduces their state to one of the TYPE_* codes. The getNetworkSubTypeName overloads turn such a
 * code into a label, and getNetworkType returns the same code. isNetworkAvailable instead looks at
 * the active network and requires it to be fully connected.
 */
package com.up.channel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Util {
    /**
     * Looked up by name at run time rather than referenced directly, so Util loads and runs
     * whether or not that library is on the classpath.
     */
    private static final String ANALYSIS_SDK_CORE_CLASS = "com.aly.analysis.sdk.api.ALYAnalysisApi";
    private static final String ANALYSIS_SDK_CLASS = "com.hola.sdk.HolaAnalysis";

    /**
     * Subtype codes that getNetworkSubType checks without a TelephonyManager constant; both are
     * grouped with TYPE_3G.
     */
    public static final int NETWORK_HUAWEI_TDS_HSDPA = 18;
    public static final int NETWORK_TD_SCDMA = 17;
    /**
     * Codes returned by getNetworkSubType: -1 when neither Wi-Fi nor mobile is connecting, and 0
     * when mobile is up but its subtype is not in the switch.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;

    public static boolean analysisCoreSdkExists() {
        try {
            // Class.forName also initialises the class when it is found. Errors other than
            // ClassNotFoundException, such as a linkage error, are not caught and reach the
            // caller.
            Class.forName(ANALYSIS_SDK_CORE_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean analysisSdkExists() {
        try {
            Class.forName(ANALYSIS_SDK_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = null;

        try {
            connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager != null?connectivityManager.getActiveNetworkInfo():null;
        } catch (Throwable e) {
            return null;
        }
    }

    // Maps the current connection to one of the TYPE_* values.
    public static int getNetworkSubType(Context context) {
        // A byte is enough because every TYPE_* value lies in -1..4; the int return type widens it
        // back.
        byte type = TYPE_NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is checked first, so it wins when both are up.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            type = TYPE_WIFI;
        } else {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Mobile must be both available and connected-or-connecting. For example, a mobile
            // network that is connecting but reports itself unavailable leaves TYPE_NONE.
            if(networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()) {
                byte mobileType;
                // These are TelephonyManager subtype codes grouped into TYPE_2G, TYPE_3G and
                // TYPE_4G. Any other code gives TYPE_UNKNOWN (0).
                switch(networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        mobileType = TYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case NETWORK_TD_SCDMA:
                    case NETWORK_HUAWEI_TDS_HSDPA:
                        mobileType = TYPE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        mobileType = TYPE_4G;
                        break;
                    default:
                        mobileType = TYPE_UNKNOWN;
                }

                type = mobileType;
            }
        }

        return type;
    }

    public static String getNetworkSubTypeName(int type) {
        return getNetworkSubTypeName(type, "NA");
    }

    /**
     * Codes outside -1..4 fall through the switch and return defaultName, while TYPE_UNKNOWN
     * always gives "NA". For example, (7, "X") gives "X", but (0, "X") gives "NA".
     */
    public static String getNetworkSubTypeName(int type, String defaultName) {
        String name = defaultName;
        switch(type) {
            case TYPE_NONE:
                name = "NONE";
                break;
            case TYPE_UNKNOWN:
                name = "NA";
                break;
            case TYPE_WIFI:
                name = "WIFI";
                break;
            case TYPE_2G:
                name = "2G";
                break;
            case TYPE_3G:
                name = "3G";
                break;
            case TYPE_4G:
                name = "4G";
        }

        return name;
    }

    public static String getNetworkSubTypeName(Context context) {
        return getNetworkSubTypeName(context, "NA");
    }

    /**
     * getNetworkSubType only returns codes that the switch maps, so on this path defaultName is
     * never the result.
     */
    public static String getNetworkSubTypeName(Context context, String defaultName) {
        return getNetworkSubTypeName(getNetworkSubType(context), defaultName);
    }

    public static int getNetworkType(Context context) {
        return getNetworkSubType(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkAvailable(getActiveNetworkInfo(context));
    }

    public static boolean isNetworkAvailable(NetworkInfo info) {
        // isConnected is stricter than the isConnectedOrConnecting test in getNetworkSubType. A
        // network that is still connecting therefore counts as unavailable here but already gets a
        // type there.
        return info != null && info.isConnected();
    }
}
