/*
 * Runs the accessibility side of the app: on connect it shows the notification and touch floating
 * windows according to saved switches, and it registers ScreenListenReceiver for screen-off and
 * unlock broadcasts. While the first-connect flag set here is on, each window-state change sends a
 * back action until this app or the launcher is in front. EventBus events from
 * ScreenListenReceiver, DaoNotificationService and others arrive on the main thread and become
 * touch-menu actions or float windows. EventBus registration happens in onCreate, and onDestroy
 * undoes it together with the receiver.
 */
package com.briviza.lingdongdao.service

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.content.IntentFilter
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

import com.briviza.lingdongdao.eventbus.DealAccessActionEvent
import com.briviza.lingdongdao.eventbus.ShowFloatActionEvent
import com.briviza.lingdongdao.utils.CommonFloat
import com.briviza.lingdongdao.utils.CommonUtil
import com.briviza.lingdongdao.utils.Preferences
import com.briviza.lingdongdao.utils.TouchMenuUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DaoAccessibilityService : AccessibilityService() {

    private var depth = 0
    private val screenReceiver = ScreenListenReceiver()

    override fun onServiceConnected() {
        super.onServiceConnected()
        // Set before any window event is handled, so the following TYPE_WINDOW_STATE_CHANGED
        // events go to dealReturnApp until it clears the flag.
        Preferences.setFirstAbs(this, true)
        // The notify float is shown here with no notification only in show mode 0. In other modes
        // it appears once DaoNotificationService posts a notification.
        if (Preferences.isSwitchNotifyOpen(this) && Preferences.getShowMode(this) == 0) {
            CommonFloat.showNotifyFloat(this)
        }
        if (Preferences.isSwitchFloatOpen(this) && CommonUtil.isAccessibilityEnabled(this)) {
            CommonFloat.showTouchFloat(this)
        }
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        // Paired with unregisterReceiver in onDestroy, which relies on this registration having
        // been made.
        registerReceiver(screenReceiver, filter)
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (event == null) return
        when (event.eventType) {
            AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED -> {

            }
            AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED -> {
                if (Preferences.isFirstAbs(this)) {
                    dealReturnApp(event)
                }
            }
        }
    }

    // Navigates back until this app or the launcher is in front, then clears the first-connect flag
    private fun dealReturnApp(event: AccessibilityEvent) {
        val className = event.className?.toString()?:""
        // A missing class name becomes an empty string, which matches neither check, so it also
        // leads to a back action.
        if (className.contains(packageName) || className.contains("Launcher")) {
            Preferences.setFirstAbs(this, false)
            return
        }
        performGlobalAction(GLOBAL_ACTION_BACK)
    }

    private fun logViewHierarchy(nodeInfo: AccessibilityNodeInfo?) {
        if (nodeInfo == null) return
        //缩进
        var prefix = ""
        for (i in 0 until depth) {
            prefix += "-"
        }
        val childCount = nodeInfo.childCount
        for (i in 0 until childCount) {
            depth++
            logViewHierarchy(nodeInfo.getChild(i))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDealEvent(event: DealAccessActionEvent) {
        TouchMenuUtil.dealAccessAction(this, event.action)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowEvent(event: ShowFloatActionEvent) {
        // Any other type is ignored. ScreenListenReceiver posts notify without a bean argument,
        // while DaoNotificationService posts it with one.
        when (event.type) {
            "touch" -> {
                CommonFloat.showTouchFloat(this)
            }
            "notify" -> {
                CommonFloat.showNotifyFloat(this, event.notifyBean)
            }
            "msg" -> {
                CommonFloat.showNotifyDetailFloat(this, event.notifyBean)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        unregisterReceiver(screenReceiver)
        super.onDestroy()
    }

    override fun onInterrupt() {

    }

}
