// Stand-in for RxHttp (rxhttp.wrapper.param), which no registry serves: the request params of a
// form POST or a GET, built into an OkHttp request with a progress hook on the body.
package rxhttp.wrapper.param

import com.briviza.lingdongdao.base.BaseConfig
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Unlike RxHttp, where Param is an interface implemented by separate classes for GET, form and
 * other bodies, this one class switches between a query-string GET and a form POST on isForm.
 */
open class Param(private val url: String, private val isForm: Boolean) {
    private val params = LinkedHashMap<String, Any?>()
    private var progressCallback: ((Int, Long, Long) -> Unit)? = null

    fun add(key: String, value: Any?) {
        params[key] = value
    }

    fun setProgressCallback(callback: (progress: Int, currentSize: Long, totalSize: Long) -> Unit): Param {
        progressCallback = callback
        return this
    }

    /** A relative url resolves against the system property app.baseUrl, else BaseConfig.baseUrl. */
    fun buildRequest(): Request {
        val httpUrl = (System.getProperty("app.baseUrl") ?: BaseConfig.baseUrl).toHttpUrl().resolve(url)!!
        if (!isForm) {
            val builder = httpUrl.newBuilder()
            params.forEach { (key, value) -> builder.addQueryParameter(key, value?.toString()) }
            return Request.Builder().url(builder.build()).build()
        }
        val form = FormBody.Builder()
        params.forEach { (key, value) -> form.add(key, value?.toString() ?: "") }
        val body = form.build()
        val callback = progressCallback
        return Request.Builder().url(httpUrl)
            .post(if (callback == null) body else ProgressRequestBody(body, callback)).build()
    }
}

private class ProgressRequestBody(
    private val body: RequestBody,
    private val callback: (Int, Long, Long) -> Unit
) : RequestBody() {
    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                callback(if (total > 0) (written * 100 / total).toInt() else -1, written, total)
            }
        }.buffer()
        body.writeTo(counting)
        counting.flush()
    }
}
