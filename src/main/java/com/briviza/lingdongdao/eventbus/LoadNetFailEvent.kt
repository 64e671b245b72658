package com.briviza.lingdongdao.eventbus

/**
 * Desc:利用EventBus实现接口请求失败通知
 */
data class LoadNetFailEvent(
    var errCode: Int, //错误码
    var errMsg: String = "" //错误信息
)
