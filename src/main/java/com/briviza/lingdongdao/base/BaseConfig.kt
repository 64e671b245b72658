/*
 * App-wide constants: third-party app ids, the server base URL, web page URLs built from that
 * base, image loading keys, ad slot ids and keys for top popup events.
 */
package com.briviza.lingdongdao.base

/**
 * desc   : base 配置
 */
object BaseConfig {

    //QQ application id
    const val QQ_APPID = "YOUR_QQ_APPID"
    const val BUGLY_APPID = "YOUR_BUGLY_APPID"

    //微信id
    const val WX_APPID = "YOUR_WX_APPID"

    //域名
    const val baseUrl = "https://app-server.example/"

    //用户协议
    const val USER_AGREEMENT_URL = baseUrl + "app/agreement/view/1"

    //隐私协议
    const val PRIVACY_POLICY_URL = baseUrl + "app/agreement/view/2"

    //充值协议
    const val PAY_AGREEMENT_URL = baseUrl + "app/agreement/view/3"

    //问题反馈和帮助
    const val SUGGEST_URL = baseUrl + "app/suggest/index"
    /**
     * Const string concatenation is evaluated at compile time, so every URL built from baseUrl
     * changes with it only after a rebuild.
     */
    const val APP_HELP_URL = baseUrl + "app/setup/android_course"

    //关于我们
    const val ABOUT_US_URL = baseUrl + "app/setup/about_us"

    //图片加载
    const val DEFAULT = "default"
    const val IMG_ALBUM = "album"

    /**
     * The media id and the launch slot id below are used together for the launch ad.
     */
    const val YLH_AD_MEDIA_ID = "YOUR_YLH_AD_MEDIA_ID"
    const val YLH_AD_TYPE_LAUNCH_ID = "YOUR_YLH_AD_TYPE_LAUNCH_ID"

    // 激励视频 adId
    const val YLH_AD_TYPE_VIDEO_ID = "YOUR_YLH_AD_TYPE_VIDEO_ID"

    // 插屏广告
    const val YLH_AD_TYPE_INTERS_ID = "YOUR_YLH_AD_TYPE_INTERS_ID"

    // 信息流广告
    const val YLH_AD_TYPE_LIST_ID = "YOUR_YLH_AD_TYPE_LIST_ID"

    /**
     * 顶部弹窗事件
     */
    const val FLOAT_NOTIFY = "notify"
    /**
     * Each event key is a distinct short string, so popups can be told apart by value.
     */
    const val FLOAT_MSG = "msg"
    const val FLOAT_TOUCH = "touch"
    const val FLOAT_BOARD = "board"

    /**
     * Holds the same string as DEFAULT, so a value check cannot tell the two apart.
     */
    const val IMG_DEFAULT = "default"
}
