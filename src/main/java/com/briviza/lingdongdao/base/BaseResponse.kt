/*
 * Server envelope: status code, message and encrypted content, all nullable.
 */
package com.briviza.lingdongdao.base

data class BaseResponse(
    var state: Int?,
    var message: String?,
    var content: String?
)
