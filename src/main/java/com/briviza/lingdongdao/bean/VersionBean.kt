package com.briviza.lingdongdao.bean

/**
 * 版本更新信息
 */
data class VersionBean(
    /**
     * 平台
     */
    var os: String?,
    /**
     * 版本号
     */
    var number: Int = 0,
    /**
     * 低于此版本版本ID做的强制更新
     */
    var below: Int = 1,
    var id: String?,
    /**
     * 版本名称
     */
    var name: String?,
    /**
     * 更新内容
     */
    var content: String?,
    var url: String?,
    /**
     * 更新关注，0->不强制 1->强制
     */
    var force: Int = 0
)
