/*
 * Sets up the process before any screen runs: logging, the VM strict-mode policy and MultiDex. It
 * then initialises SDKs through CommonUtil, but only when Preferences.isFirstIn is false.
 */
package com.briviza.lingdongdao

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.StrictMode
import androidx.multidex.MultiDex
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.briviza.lingdongdao.utils.CommonUtil
import com.briviza.lingdongdao.utils.Preferences

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        initLogger()

        // Installs a VmPolicy built from a bare builder, which enables no detections and replaces
        // any VM policy set earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val builder = StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        if (Preferences.isFirstIn(this)) {
            return
        }

        CommonUtil.firstInitSdk(this)
    }

    private fun initLogger() {
        val formatStrategy: FormatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false) // Whether to show thread info or not
            .methodCount(0) // How many method lines to show
            .methodOffset(7) // Hides internal method calls up to offset
            .tag("tag") // Global tag for every log
            .build()

        // isLoggable returns false for every priority and tag, so this adapter drops all Logger
        // output.
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so classes in secondary dex files can already be
        // loaded once onCreate starts.
        MultiDex.install(this)
    }
}
