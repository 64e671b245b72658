/*
 * Runs blocks on the main thread through one main-looper Handler. runOnUiThread runs the block
 * inline when already on that thread and posts it otherwise, while the delayed variant always
 * posts.
 */
package com.briviza.lingdongdao.utils

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    private val handler = Handler(Looper.getMainLooper())

    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    fun runOnUiThreadDelay(delayMillis: Long, block: () -> Unit) {
        handler.postDelayed(block, delayMillis)
    }
}
