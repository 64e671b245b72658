/*
 * Relative server paths, each held as a compile-time constant so it can be used wherever a
 * constant string is required.
 */
package com.briviza.lingdongdao.base

object BaseApi {
    //启动广告
    const val getStartBoot = "app/v2/ad_boot/startup"

    //开屏广告配置
    const val getBootAdControl = "app/v2/ad_boot/android_control"

    //首页广告弹框
    const val getHomeAdPop = "app/v2/activity_popup/index_popup"

    //获取新版本
    const val getUpdateVersion = "app/version/update"

    //刷新token
    const val refreshDevice = "app/device/refresh"
    /**
     * Shares the refresh comment above: one path sits under device, the other under auth.
     */
    const val refreshUser = "app/auth/refresh"

    //游客登录
    const val loginByVisitor = "app/auth/loginByVisitor"

    //是否有回复
    const val getSuggestReply = "app/suggest/isReply"

    //上报点击广告
    const val countAdClick = "app/v2/user_deed/ad_click"

    //已上传文件命名 app
    const val getOssFileName = "app/v2/oss/file_name"

    //后台签名，直传 oss
    const val getOssSignContent = "app/v2/oss/sign"

    //获取分享配置
    const val getShareConfig = "app/v2/setup/recommend"

    //跳转应用市场前调用本接口
    const val skipToAppStore = "app/v2/user_deed/comment"

    //退出登录
    const val exitAccount = "app/v2/user/login_out"
}
