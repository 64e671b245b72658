/*
 * Holds share text and url, both required, while status defaults to null.
 */
package com.briviza.lingdongdao.bean

data class ShareBean(
    var text: String?, var url: String?,
    var status: Int? = null
)
