/*
 * Reacts to screen-off and unlock broadcasts for DaoAccessibilityService, which registers it. On
 * screen off it hides the floats; after unlock it asks the service over EventBus to show them
 * again according to the saved switches.
 */
package com.briviza.lingdongdao.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lzf.easyfloat.EasyFloat
import com.orhanobut.logger.Logger
import com.briviza.lingdongdao.eventbus.ShowFloatActionEvent
import com.briviza.lingdongdao.utils.Preferences

import org.greenrobot.eventbus.EventBus

class ScreenListenReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        intent ?: return
        val action = intent.action ?: return
        when (action) {
            Intent.ACTION_SCREEN_OFF -> {
                EasyFloat.dismiss("touch")
                EasyFloat.dismiss("board")
                // Touch and board floats are always hidden. With show-on-lock on, notify and msg
                // stay visible on the lock screen.
                if (Preferences.isShowOnLock(context)){
                    return
                }
                EasyFloat.dismiss("notify")
                EasyFloat.dismiss("msg")
            }
            Intent.ACTION_USER_PRESENT -> {
                if (!Preferences.isSwitchMainOn(context)) {
                    return
                }
                // Skipped when the notify float already exists, so an unlock does not request it a
                // second time.
                if (Preferences.isSwitchNotifyOpen(context) && (Preferences.getShowMode(context) == 0) && !EasyFloat.isShow("notify")) {
                    EventBus.getDefault()
                        .post(ShowFloatActionEvent("notify"))
                }
                if (Preferences.isSwitchFloatOpen(context)) {
                    EventBus.getDefault()
                        .post(ShowFloatActionEvent("touch"))
                }
            }
            else -> {
                Logger.t("frag").i("screen------->$action")
            }
        }
    }
}
