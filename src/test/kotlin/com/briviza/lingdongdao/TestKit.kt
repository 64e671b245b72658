package com.briviza.lingdongdao

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Activity
import android.content.ComponentName
import android.view.*
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import com.briviza.lingdongdao.bean.AppEntity
import com.briviza.lingdongdao.service.DaoAccessibilityService
import com.briviza.lingdongdao.utils.*
import com.lzf.easyfloat.EasyFloat
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Helpers shared by the screen, float and service tests. */
object TestKit {
    val app get() = RuntimeEnvironment.getApplication()

    /** Turns the main, notify and float switches on and enables the accessibility service as Settings would. */
    fun grantAccess() {
        listOf(Preferences::setSwitchMain, Preferences::setSwitchNotify, Preferences::setSwitchFloat).forEach { it(app, true) }
        val info = AccessibilityServiceInfo()
        AccessibilityServiceInfo::class.java.getDeclaredMethod("setComponentName", ComponentName::class.java)
            .invoke(info, ComponentName(app, DaoAccessibilityService::class.java))
        shadowOf(app.getSystemService(AccessibilityManager::class.java)).setEnabledAccessibilityServiceList(listOf(info))
    }

    /** Runs [block] with the accessibility service created and connected as Android does; it hosts the floats. */
    fun withService(block: (ServiceController<DaoAccessibilityService>) -> Unit) {
        val service = Robolectric.buildService(DaoAccessibilityService::class.java).create()
        AccessibilityService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service.get())
        try {
            waitFor { true }
            block(service)
        } finally {
            listOf("notify", "touch", "msg", "board").forEach { EasyFloat.dismiss(it) }
            service.destroy()
        }
    }

    /** Clicks the last visible view showing exactly [text] (a popup lies above the screen). */
    fun clickText(activity: Activity, text: String) {
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.last { (it as TextView).text.toString() == text && it.isShown }.performClick()
        waitFor { true }
    }

    /** The list FileCommonUtil reads back from the saved file (null when none). */
    fun readApps(): List<AppEntity>? = LinkedBlockingQueue<List<List<AppEntity>?>>().also { queue ->
        FileCommonUtil.getAppListFromFile(app) { queue.put(listOf(it)) }
    }.poll(5, TimeUnit.SECONDS)!!.first()

    /** The package names of the chosen apps in the saved file. */
    fun savedApps() = readApps().orEmpty().map { it.packageName.orEmpty() }

    fun saveApps(list: List<AppEntity>) {
        FileCommonUtil.saveAppListToFile(app, list)
        waitFor { readApps() == list }
    }
}
