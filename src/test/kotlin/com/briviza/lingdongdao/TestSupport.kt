package com.briviza.lingdongdao

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import server.AppServer

/** The server stand-in, started once per test JVM sandbox; the app is pointed at it. */
object TestServer {
    val server: AppServer by lazy {
        AppServer.start(0).also { System.setProperty("app.baseUrl", it.baseUrl()) }
    }
}

/** Runs the main looper until [condition] holds, letting background requests finish. */
fun waitFor(timeoutMs: Long = 8000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
        Thread.sleep(20)
    }
}

/** Visible texts under a view, in layout order. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

fun Activity.screenTexts() = window.decorView.texts()
