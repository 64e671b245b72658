/*
 * Counts down against an elapsed-realtime deadline. start fixes stopTime and posts the tick
 * runnable, which reports the time left and reposts itself until the deadline passes, then calls
 * onFinish once.
 */
package com.briviza.lingdongdao.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * A count down on the main looper like android.os.CountDownTimer, which can be started again
 * with a new duration.
 */
abstract class MyCountDownTimer(private var millisInFuture: Long, private val countDownInterval: Long) {

    private val handler = Handler(Looper.getMainLooper())
    private var stopTime = 0L

    private val tick = object : Runnable {
        override fun run() {
            val left = stopTime - SystemClock.elapsedRealtime()
            if (left <= 0) {
                onFinish()
                return
            }
            onTick(left)
            // The delay is capped at the time left, so with 1000 ms left and a 3000 ms interval
            // the last tick lands on the deadline.
            handler.postDelayed(this, minOf(left, countDownInterval))
        }
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun setMillisInFuture(millisInFuture: Long) {
        this.millisInFuture = millisInFuture
    }

    fun start() {
        // Pending ticks are removed first, so calling start again never leaves two tick chains
        // running.
        handler.removeCallbacks(tick)
        stopTime = SystemClock.elapsedRealtime() + millisInFuture
        handler.post(tick)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }
}
