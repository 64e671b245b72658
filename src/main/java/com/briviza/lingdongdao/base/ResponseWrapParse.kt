/*
 * RxHttp parser for paged lists: types[0] is the item type, which CommonParse.dealWithResponseWrap
 * wraps into ListBean before parsing the decrypted content.
 */
package com.briviza.lingdongdao.base

import java.io.IOException
import java.lang.reflect.Type

import okhttp3.Response

import rxhttp.wrapper.parse.TypeParser

/**
 * desc   : 自定义带分页的泛型解析器
 */
open class ResponseWrapParse<T> : TypeParser<ListBean<T>> {
    protected constructor() : super()
    constructor(type: Type) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: Response): ListBean<T> {
        return CommonParse.dealWithResponseWrap(response, types[0])
    }
}
