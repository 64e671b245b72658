/*
 * RxHttp parser for a single value: types[0], the type captured by TypeParser, is passed with the
 * raw response to CommonParse.dealWithResponse.
 */
package com.briviza.lingdongdao.base

import java.lang.reflect.Type

import okhttp3.Response

import rxhttp.wrapper.parse.TypeParser

/**
 * desc   : ResponseParse 可保持和RxHttp默认的解析风格一致，后续有其他需求也可以在这个类里面重写
 */
open class ResponseParser<T> : TypeParser<T> {
    protected constructor() : super()
    constructor(type: Type) : super(type)

    override fun onParse(response: Response): T {
        return CommonParse.dealWithResponse(response, types[0])
    }
}
