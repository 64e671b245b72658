/*
 * Holds four nullable strings with no defaults, so every constructor call supplies all four.
 */
package com.briviza.lingdongdao.bean

data class OssBean(
    var bucket: String?,
    var endpoint: String?,
    var filename: String?,
    var oss_view: String?
)
