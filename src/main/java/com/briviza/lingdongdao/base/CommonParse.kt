/*
 * Unwraps the server envelope: a state other than 200 is failure and is posted as a
 * LoadNetFailEvent on EventBus; otherwise the content is AES-decrypted and parsed by Gson into the
 * requested type. The overloads taking a ready BaseResponse return null on failure, while those
 * taking an OkHttp Response first convert the body into BaseResponse and throw ParseException.
 * RxHttp reports that exception through its error path, and the parser classes depend on this.
 * Blank content returns the message or an empty result instead of being decrypted.
 */
package com.briviza.lingdongdao.base

import com.orhanobut.logger.Logger
import com.briviza.lingdongdao.eventbus.LoadNetFailEvent
import com.briviza.lingdongdao.network.AESCipher
import com.briviza.lingdongdao.utils.StringUtils

import java.lang.reflect.Type

import okhttp3.Response

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.utils.Converter
import rxhttp.wrapper.utils.GsonUtil

/**
 *    desc   :统一处理相关操作
 */
object CommonParse {

    /**
     * 处理响应体,不带分页
     */
    fun <T> dealWithResponse(data: BaseResponse, mType: Type): T? {
        // A missing state becomes 0, so an envelope without a state is treated as failure.
        val state = data.state ?: 0
        val message = data.message ?: ""
        val content = data.content ?: ""
        if (state != 200) {
            EventBus.getDefault().post(LoadNetFailEvent(state))
            return null
        }
        // Blank content means no payload, and the message is returned in its place through an
        // unchecked cast to T.
        if (content.isBlank()) {
            return message as T?
        }
        var value: String?
        try {
            // A decrypt failure returns null here without posting any event.
            value = AESCipher.aesDecryptString(content)
        } catch (e: Exception) {
            return null
        }
        if (value == null) {
            value = ""
        }
        // mType may be a generic type, so a parameterized list type can be parsed directly.
        return GsonUtil.fromJson(value, mType)
    }

    /**
     * Failure is reported through onFail with the state (0 if null) instead of an EventBus post,
     * and any decrypt or parse exception becomes null.
     */
    fun <T> parseObject(base: BaseResponse, clazz: Class<T>, onFail: (Int) -> Unit): T? {
        if (base.state != 200) {
            onFail(base.state ?: 0)
            return null
        }
        return try {
            GsonUtil.fromJson(AESCipher.aesDecryptString(base.content ?: ""), clazz)
        } catch (e: Exception) {
            null
        }
    }

    fun <T> dealWithResponse(response: Response, mType: Type): T {
        val data: BaseResponse
        try {
            // A body that cannot be read as the envelope is reported as code 500 with a fixed
            // message.
            data = Converter.convertTo(response, BaseResponse::class.java, String::class.java)
        } catch (e: Exception) {
            throw ParseException("500", "服务器无法连接", response)
        }
        val state = data.state ?: 0
        val message = data.message ?: ""
        val content = data.content ?: ""
        if (state != 200) {
            Logger.i("error-----state->${state}----msg--->$message")
            EventBus.getDefault().post(LoadNetFailEvent(state))
            // The thrown exception carries the server state and message as its code and message.
            throw ParseException(state.toString(), message, response)
        }
        var finStr: String?
        try {
            // The blank-content shortcut applies only when the String type is requested; for other
            // types blank content goes on to decryption.
            if (content.isBlank() && mType == String::class.java) {
                return message as T
            }
            finStr = AESCipher.aesDecryptString(content)
        } catch (e: Exception) {
            throw ParseException(state.toString(), message, response)
        }
        if (finStr == null) {
            finStr = ""
        }
        Logger.i("content------>$finStr")
        return GsonUtil.fromJson(finStr, mType)
    }

    /**
     * 处理响应体,带分页
     */
    fun <T> dealWithResponseWrap(response: Response, mType: Type): ListBean<T> {
        // Json 解析
        val data: BaseResponse =
            Converter.convertTo(response, BaseResponse::class.java, String::class.java)
        // The conversion above has no try, so its exceptions reach the caller unchanged instead of
        // becoming a code 500 ParseException.
        val state = data.state ?: 0
        val message = data.message ?: ""
        val content = data.content ?: ""
        if (state != 200) {
            EventBus.getDefault().post(LoadNetFailEvent(state))
            throw ParseException(state.toString(), message, response)
        }

        // An empty ListBean has pageNumber 0, pageSize 0 and a null list, which setListData treats
        // as the end of loading.
        if (content.isBlank()) {
            return ListBean<T>()
        }
        var finStr: String?
        try {
            finStr = AESCipher.aesDecryptString(content)
        } catch (e: Exception) {
            throw ParseException(state.toString(), message, response)
        }
        if (finStr == null) {
            finStr = ""
        }
        Logger.i("content------>$finStr")
        // The item type is wrapped as ListBean<mType>; for example, mType User parses the content
        // as ListBean<User>.
        return GsonUtil.fromJson(finStr, ParameterizedTypeImpl[ListBean::class.java, mType])
    }

    fun dealWithStringResponse(response: Response): String {
        // Json 解析
        val data: BaseResponse = Converter.convert(
            response,
            ParameterizedTypeImpl[BaseResponse::class.java, String::class.java]
        )

        // 一般在这里判断code，
        // code不等判断data，抛出异常
        val state = data.state ?: 0
        val message = data.message ?: ""
        val content = data.content ?: ""
        Logger.i("dealWithStringResponse-----code-->${state}------msg--->${message}")
        if (state != 200) {
            Logger.i("onError------>$message")
            // Unlike the other methods, this event also carries the server message.
            EventBus.getDefault().post(LoadNetFailEvent(state, message))
            throw ParseException(state.toString(), message, response)
        }
        if (content.isBlank()) {
            return message
        }
        var finStr: String?
        try {
            finStr = AESCipher.aesDecryptString(content)
        } catch (e: Exception) {
            Logger.i("onError------>${e.message}")
            throw ParseException(state.toString(), message, response)
        }
        if (finStr == null) {
            finStr = ""
        }
        Logger.i("content------>$finStr")
        // An empty decrypted result is returned directly; any other text goes to Gson as a JSON
        // string value, so "ok" with its quotes yields ok.
        if (StringUtils.isEmpty(finStr)) {
            return ""
        }
        return GsonUtil.fromJson(finStr, String::class.java)
    }
}
