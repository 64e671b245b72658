/*
 * Serves XUpdate's GET and POST requests through one shared OkHttpClient. Each url is resolved
 * against a base url, params become query parameters or a form body, and the asynchronous response
 * is mapped onto XUpdate's success or error callback.
 */
package com.briviza.lingdongdao.utils

import com.briviza.lingdongdao.base.BaseConfig
import com.xuexiang.xupdate.proxy.IUpdateHttpService
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * XUpdate's HTTP service on OkHttp. Relative urls resolve against the app.baseUrl property or
 * BaseConfig.baseUrl, like the app's other requests.
 */
class OKHttpUpdateHttpService : IUpdateHttpService {
    private val client = OkHttpClient()

    /**
     * An absolute url replaces the base entirely. resolve returns null for a url it cannot
     * resolve, and the !! then throws.
     */
    private fun resolve(url: String): HttpUrl =
        (System.getProperty("app.baseUrl") ?: BaseConfig.baseUrl).toHttpUrl().resolve(url)!!

    override fun asyncGet(url: String, params: Map<String, Any>, callBack: IUpdateHttpService.Callback) {
        val httpUrl = resolve(url).newBuilder().apply {
            // Every value is sent through toString, so the number 3 becomes "3".
            params.forEach { (k, v) -> addQueryParameter(k, v.toString()) }
        }.build()
        enqueue(Request.Builder().url(httpUrl).build(), callBack)
    }

    override fun asyncPost(url: String, params: Map<String, Any>, callBack: IUpdateHttpService.Callback) {
        val body = FormBody.Builder().apply {
            params.forEach { (k, v) -> add(k, v.toString()) }
        }.build()
        enqueue(Request.Builder().url(resolve(url)).post(body).build(), callBack)
    }

    private fun enqueue(request: Request, callBack: IUpdateHttpService.Callback) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callBack.onError(e)

            override fun onResponse(call: Call, response: Response) {
                // use closes the response before the callbacks run. A non-2xx reply still has its
                // body read, but only its status code is reported, as in "HTTP 404".
                val body = response.use { it.body?.string() ?: "" }
                if (response.isSuccessful) callBack.onSuccess(body)
                else callBack.onError(IOException("HTTP ${response.code}"))
            }
        })
    }
}
