/*
 * RxHttp parser fixed to String that returns the message or decrypted text from
 * CommonParse.dealWithStringResponse.
 */
package com.briviza.lingdongdao.base

import java.io.IOException

import okhttp3.Response

import rxhttp.wrapper.parse.TypeParser

/**
 *    desc   : 自定义String解析器
 */
open class ResponseStringParser : TypeParser<String>(String::class.java) {
    @Throws(IOException::class)
    override fun onParse(response: Response): String {
        return CommonParse.dealWithStringResponse(response)
    }
}
