/*
 * Holds one message record; update_time and id have no defaults, so callers must pass them.
 */
package com.briviza.lingdongdao.bean

data class MessageBean(
    var title: String? = "",
    var content: String? = "",
    var isread: Int = 0,
    var add_time: String? = "",
    var update_time: String?,
    var id: String?
)
