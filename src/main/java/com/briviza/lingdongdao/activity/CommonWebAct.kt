/*
 * Shows a web page in an in-app WebView with a title bar. Callers start it through the companion
 * helpers, which put title, url and an optional extra into the intent. onCreate reads them,
 * appends the app's web parameters to the url and loads it. The chrome client drives the progress
 * bar and answers page file inputs by checking storage and camera permissions, then running
 * choosePhoto, whose result or cancel goes back through valueArrayCallback. Back presses walk the
 * page history before closing the screen.
 */
package com.briviza.lingdongdao.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.orhanobut.logger.Logger
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.base.BaseActivity
import com.briviza.lingdongdao.toast
import com.briviza.lingdongdao.utils.PickPhotoUtils
import com.briviza.lingdongdao.utils.StringUtils
import com.tbruyelle.rxpermissions3.RxPermissions
import java.io.File

class CommonWebAct : BaseActivity() {

    /**
     * Filled from the intent in onCreate; url is then rewritten with the appended parameters.
     */
    private var title: String = ""
    private var url: String = ""
    private var extra: String = ""

    /**
     * Assigned in onCreate only after the title and url check passes; the file chooser that reads
     * it is installed later on that same path.
     */
    private lateinit var rxPermissions: RxPermissions

    companion object {
        const val PARAMS_TITLE = "title"
        const val PARAMS_URL = "url"
        const val PARAMS_EXTRA = "extra"

        /**
         * A null or blank url shows a toast and starts nothing; title and extra are passed as
         * given.
         */
        fun openWebActivity(context: Context, title: String? = "", url: String?, extra: String = "") {
            if (url.isNullOrBlank()) {
                Toast.makeText(context, "跳转链接为空！", Toast.LENGTH_SHORT).show()
                return
            }
            context.startActivity(Intent(context, CommonWebAct::class.java).apply {
                putExtra(PARAMS_TITLE, title)
                putExtra(PARAMS_URL, url)
                putExtra(PARAMS_EXTRA, extra)
            })
        }

        fun openUserAgreement(context: Context) {
            context.startActivity(Intent(context, CommonWebAct::class.java).apply {
                putExtra(PARAMS_TITLE, context.getString(R.string.home_option_user_agreement))
                putExtra(PARAMS_URL, "https://portal.example/app/agreement/view/1")
            })
        }

        fun openPrivacyPolicy(context: Context) {
            context.startActivity(Intent(context, CommonWebAct::class.java).apply {
                putExtra(PARAMS_TITLE, context.getString(R.string.home_option_privacy))
                putExtra(PARAMS_URL, "https://portal.example/app/agreement/view/2")
            })
        }

        fun openSuggestPage(context: Context) {
            context.startActivity(Intent(context, CommonWebAct::class.java).apply {
                putExtra(PARAMS_TITLE, context.getString(R.string.home_option_feedback))
                putExtra(PARAMS_URL, "https://portal.example/app/suggest/index")
            })
        }

        fun openPayAgreement(context: Context) {
            context.startActivity(Intent(context, CommonWebAct::class.java).apply {
                putExtra(PARAMS_TITLE, "购买协议")
                putExtra(PARAMS_URL, "https://portal.example/app/agreement/view/3")
            })
        }

        /**
         * Builds the same intent as openWebActivity, but returns null for a null or blank url
         * instead of showing a toast, so callers must handle null.
         */
        fun getIntent(context: Context, title: String? = "", url: String?, extra: String = ""): Intent? {
            if (url.isNullOrBlank()) {
                return null
            }
            return Intent(context, CommonWebAct::class.java).apply {
                putExtra(PARAMS_TITLE, title)
                putExtra(PARAMS_URL, url)
                putExtra(PARAMS_EXTRA, extra)
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web)
        intent.apply {
            title = getStringExtra(PARAMS_TITLE) ?: ""
            url = getStringExtra(PARAMS_URL) ?: ""
            extra = getStringExtra(PARAMS_EXTRA) ?: ""
        }

        // Both values are required; if either is empty, the layout stays up but no page is loaded.
        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(url)) {
            toast("url与标题不可为空！")
            return
        }
        // With an extra, the parameter string is joined directly: url "page" with extra "?id=5"
        // becomes "page?id=5&" followed by StringUtils.getWebParamsStr, so extra is expected to
        // start the query. Without an extra, StringUtils.addWebParams builds the url.
        url = if (!StringUtils.isEmpty(extra)) {
            url + extra + "&" + StringUtils.getWebParamsStr(this)
        } else {
            StringUtils.addWebParams(this, url)
        }
        Logger.t("frag").i("url------>$url")

        findViewById<TextView>(R.id.title_tv).text = title

        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            finish()
        }
        rxPermissions = RxPermissions(this)

        // Turns on JavaScript, DOM storage, automatic image loading and file access for the page.
        val webSettings: WebSettings = findViewById<WebView>(R.id.web_view).settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.blockNetworkImage = false
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true
        webSettings.blockNetworkImage = false
        webSettings.loadsImagesAutomatically = true
        webSettings.allowFileAccess = true

        if (url.startsWith("http")) {
            findViewById<WebView>(R.id.web_view).loadUrl(url)
        } else {
            findViewById<WebView>(R.id.web_view).loadUrl("http://$url")
        }


        findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url: String = request?.url.toString()
                //拦截特定字符串
                if (url.startsWith("share://")) {
                    val infos = url.split("//")
                    if (infos.size >= 2) {

                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, request)
                }
                return true
            }
        }

        findViewById<WebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // At 100 the bar is hidden; a later page's progress shows it again.
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.progress_horizontal).visibility = View.GONE
                } else {
                    findViewById<ProgressBar>(R.id.progress_horizontal).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progress_horizontal).progress = newProgress
                }
            }

            // Returning true takes over the file input, so the callback must later be answered
            // with a Uri array or null.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                Logger.t("frag").i("openFileChooser")
                valueArrayCallback = filePathCallback

                // API 33 and above read images through READ_MEDIA_IMAGES; older versions ask for
                // WRITE_EXTERNAL_STORAGE.
                val permissions: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }


                if (rxPermissions.isGranted(permissions) && rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                    choosePhoto()
                } else {
                    // RxPermissions emits true only when both permissions are granted. On denial,
                    // the page gets null so its file input is released, and the callback is
                    // cleared.
                    rxPermissions.request(permissions, Manifest.permission.CAMERA).subscribe {
                        if (!it) {
                            valueArrayCallback?.onReceiveValue(null)
                            valueArrayCallback = null
                            toast("请允许获取相册和存储权限，以方便选取图片")
                            return@subscribe
                        }
                        choosePhoto()
                    }
                }
                return true
            }
        }
    }

    private var filePathCallback: ValueCallback<Uri>? = null

    /**
     * Pending callback from the page's file input, kept between onShowFileChooser and the picker
     * result. It is set to null after each answer, so a later chooser starts fresh.
     */
    var valueArrayCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Opens the photo picker without compression or cropping and passes the outcome to the stored
     * callbacks.
     */
    fun choosePhoto() {
        PickPhotoUtils.pickPhoto(this, compress = false, cropEnable = false, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                // A single photo is picked; its path is passed to the page.
                val imagePath = PickPhotoUtils.getPickPhotoPath(result.firstOrNull())
                // A missing or blank path is treated like a cancel: both callbacks get null.
                if (imagePath.isNullOrBlank()) {
                    filePathCallback?.onReceiveValue(null)
                    valueArrayCallback?.onReceiveValue(null)
                    valueArrayCallback = null
                    filePathCallback = null
                    return
                }
                // The path is wrapped as a file Uri; the array callback receives it as a
                // one-element array.
                filePathCallback?.onReceiveValue(Uri.fromFile(File(imagePath)))
                valueArrayCallback?.onReceiveValue(arrayOf(Uri.fromFile(File(imagePath))))
                valueArrayCallback = null
                filePathCallback = null
            }

            // Cancelling answers the page with null and clears both callbacks.
            override fun onCancel() {
                filePathCallback?.onReceiveValue(null)
                valueArrayCallback?.onReceiveValue(null)
                valueArrayCallback = null
                filePathCallback = null
            }
        })
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back first steps through the WebView history. With no history left, finish() is called
        // and the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<WebView>(R.id.web_view).canGoBack()) {
                findViewById<WebView>(R.id.web_view).goBack()
                return true
            }
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
