package com.briviza.lingdongdao.bean

/**
 * Reply of the OSS sign call: content.auth is the "OSS <id>:<signature>" header value.
 */
data class AuthBean(
    var content: AuthContent? = null
)

data class AuthContent(
    var auth: String? = null
)
