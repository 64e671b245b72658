package com.briviza.lingdongdao.base

/**
 *    desc   : 分页类
 */
data class ListBean<T>(
    var totalRow: Int? = 0,
    var pageNumber: Int? = 0,
    var lastPage: Boolean? = false,
    var firstPage: Boolean? = true,
    var totalPage: Int? = 0,
    var pageSize: Int? = 0,
    var list: List<T>? = null
)
