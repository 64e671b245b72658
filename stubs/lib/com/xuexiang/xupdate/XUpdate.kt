// Stand-in for XUpdate (com.xuexiang.xupdate), which no registry serves: the global
// settings and the update check: posts the params through the HTTP service, parses the body and
// shows an update prompt or reports a failure.
package com.xuexiang.xupdate

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.xuexiang.xupdate.entity.UpdateEntity
import com.xuexiang.xupdate.entity.UpdateError
import com.xuexiang.xupdate.proxy.IUpdateHttpService
import com.xuexiang.xupdate.proxy.IUpdateParser

class XUpdate private constructor() {
    private var get = false
    private var params: Map<String, Any> = emptyMap()
    private var failureListener: ((UpdateError) -> Unit)? = null
    private var parser: IUpdateParser? = null
    private var httpService: IUpdateHttpService? = null

    /**
     * debug, isWifiOnly, isAutoMode and supportSilentInstall ignore their argument in this stub,
     * whereas XUpdate uses them for logging, Wi-Fi-only checks, automatic mode and silent install.
     */
    @Suppress("UNUSED_PARAMETER")
    fun debug(debug: Boolean) = this

    @Suppress("UNUSED_PARAMETER")
    fun isWifiOnly(wifiOnly: Boolean) = this

    fun isGet(get: Boolean) = apply { this.get = get }

    @Suppress("UNUSED_PARAMETER")
    fun isAutoMode(autoMode: Boolean) = this

    fun params(params: Map<String, Any>) = apply { this.params = params }

    fun setOnUpdateFailureListener(listener: (UpdateError) -> Unit) = apply { failureListener = listener }

    fun setIUpdateParser(parser: IUpdateParser) = apply { this.parser = parser }

    @Suppress("UNUSED_PARAMETER")
    fun supportSilentInstall(silent: Boolean) = this

    fun setIUpdateHttpService(service: IUpdateHttpService) = apply { httpService = service }

    /** Only the settings above are used; the application itself is not needed. */
    @Suppress("UNUSED_PARAMETER")
    fun init(application: Application) {
    }

    class Builder internal constructor(private val context: Context) {
        private var url = ""
        private val main = Handler(Looper.getMainLooper())

        fun updateUrl(url: String) = apply { this.url = url }

        fun update() {
            val x = instance
            val service = x.httpService ?: return
            val callback = object : IUpdateHttpService.Callback {
                override fun onSuccess(result: String) {
                    main.post { parse(x, result) }
                }

                override fun onError(throwable: Throwable) {
                    main.post { fail(x, UpdateError.CHECK_NET_REQUEST, throwable.message) }
                }
            }
            if (x.get) service.asyncGet(url, x.params, callback) else service.asyncPost(url, x.params, callback)
        }

        private fun parse(x: XUpdate, json: String) {
            val parser = x.parser ?: return
            if (parser.isAsyncParser()) {
                parser.parseJson(json) { onEntity(x, it) }
            } else {
                onEntity(x, parser.parseJson(json))
            }
        }

        private fun onEntity(x: XUpdate, entity: UpdateEntity?) = when {
            entity == null -> fail(x, UpdateError.CHECK_PARSE, "版本信息解析失败")
            !entity.isHasUpdate() -> fail(x, UpdateError.CHECK_NO_NEW_VERSION, "已是最新版本")
            else -> prompt(entity)
        }

        private fun fail(x: XUpdate, code: Int, message: String?) {
            x.failureListener?.invoke(UpdateError(code, message))
        }

        /**
         * The stub shows a plain AlertDialog whose update button only opens the download URL with
         * ACTION_VIEW, unlike XUpdate, which downloads and installs the APK itself.
         */
        private fun prompt(entity: UpdateEntity) {
            val dialog = AlertDialog.Builder(context)
                .setTitle("发现新版本 v${entity.versionName ?: ""}")
                .setMessage(entity.updateContent ?: "")
                .setCancelable(!entity.isForce)
                .setPositiveButton("更新") { _, _ ->
                    val url = entity.downloadUrl
                    if (!url.isNullOrBlank()) {
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                }
            if (!entity.isForce) dialog.setNegativeButton("取消", null)
            dialog.show()
        }
    }

    companion object {
        private val instance = XUpdate()

        @JvmStatic
        fun get() = instance

        @JvmStatic
        fun newBuild(context: Context) = Builder(context)
    }
}
