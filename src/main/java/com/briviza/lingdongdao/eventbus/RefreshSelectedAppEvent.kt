/*
 * Carries one non-null Int count with no default, so every construction must supply it.
 */
package com.briviza.lingdongdao.eventbus

data class RefreshSelectedAppEvent(var num: Int)
