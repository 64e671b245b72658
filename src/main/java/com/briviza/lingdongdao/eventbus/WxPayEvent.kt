/*
 * Carries one required non-null Int state with no default value.
 */
package com.briviza.lingdongdao.eventbus

data class WxPayEvent (
    var state: Int
)
