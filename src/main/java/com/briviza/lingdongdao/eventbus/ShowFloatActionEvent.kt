/*
 * Pairs a nullable type string with an optional NotifyBean, which defaults to null when omitted.
 */
package com.briviza.lingdongdao.eventbus

import com.briviza.lingdongdao.bean.NotifyBean

data class ShowFloatActionEvent(
    var type:String?,
    var notifyBean: NotifyBean? = null
)
