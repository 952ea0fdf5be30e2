/*
 * Holds the shared constants of the ad SDK: preference keys for stored ids, secrets and session
 * data, the SDK and API versions, request path segments, touch and ad type tags, download states
 * and priorities, and the result codes that prepare listeners receive. Every member is static, so
 * callers read them without creating an instance.
 */
package com.valtevex.adsdk;

/**
 * 广告常量类
 */

public class Constant {
    //SDK版本号
    public static final String SDK_VERSION = "0.2.2";

    //SharePreference配置名称
    public static final String SP_CONFIG_NAME = "SP_CONFIG_NAME";

    //SharePreference存储家id中的AlgorAppId和AlgorAppSecret
    public static final String SP_ALGOR_APP_ID = "SP_ALGOR_APP_ID";
    public static final String SP_ALGOR_APP_SECRET = "SP_ALGOR_APP_SECRET";

    //SharePreference存储GAID
    public static final String SP_GAID_NAME = "SP_GAID_NAME";

    //SharePreference存储当前的请求session相关数据
    public static final String SP_ALGOR_SESSION_ID = "SP_ALGOR_SESSION_ID";
    public static final String SP_ALGOR_SESSION_SECRET = "SP_ALGOR_SESSION_SECRET";
    /**
     * The value 250 is not read by any code shown here.
     */
    public static final int AD_CASH_SIZE = 250;

    /**************************接口相关*****************************/
    public static final String API_VERSION = "1"; // api版本
    public static final String API_URL_BASE = "https://ads.example"; // 接口根地址
    public static final String API_URL_INST = "/inst";
    public static final String API_URL_START = "/start";
    public static final String API_URL_EXIT = "/exit";
    public static final String API_URL_GET_AD = "/getad";
    public static final String API_URL_CLK = "/clk";
    public static final String API_URL_IMP = "/imp";
    public static final String API_URL_LOG = "/log";
    public static final String API_URL_DT = "/dt";
    public static final String API_URL_HB = "/hb";
    public static final String API_URL_LIKE = "/like";
    public static final String API_URL_UNLIKE = "/unlike";
    /**************************接口相关*****************************/

    public static final String SP_IP = "SP_IP";
    public static final String NONE = "NONE";

    //静态常量
    public static final String TOUCH_CLICK = "click";
    public static final String TOUCH_SLIP = "slip";

    /**
     * 广告类型
     */
    public static final String TYPE_AD_INTERSTITIAL = "interstitial";
    public static final String TYPE_AD_PLAYABLE = "playable";
    public static final String TYPE_AD_ICON = "icon";

    //下载状态
    public static final int STATE_AD_UNDOWNLOAD = 0;
    public static final int STATE_AD_DOWNLOAD = 1;

    //下载优先级
    public static final int DOWNLOAD_LEVEL_LOW = 1;
    public static final int DOWNLOAD_LEVEL_HIGH = 2;

    // 业务状态
    public static int PREPARE_SUCCESS = 0;
    public static int PREPARE_FAIL = 1000;
}
