/*
 * Turns posted status-bar notifications into floating-window notices. A notification must pass the
 * main and notify switches, then a package filter in listAppPkgName. That filter is loaded from
 * file in onCreate, and RefreshAppListEvent and BlockAppEvent replace or trim it. The title, text,
 * key, package and large icon go into a NotifyBean. If the notify float exists the bean is shown
 * directly; otherwise it is posted for DaoAccessibilityService to show. Removals close the detail
 * float and clear or dismiss the notify float, and RemoveNotificationEvent cancels a notification
 * by its key.
 */
package com.briviza.lingdongdao.service

import android.app.Notification
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Bundle
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

import com.lzf.easyfloat.EasyFloat
import com.orhanobut.logger.Logger
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.bean.AppEntity
import com.briviza.lingdongdao.bean.NotifyBean
import com.briviza.lingdongdao.eventbus.BlockAppEvent
import com.briviza.lingdongdao.eventbus.RefreshAppListEvent
import com.briviza.lingdongdao.eventbus.RemoveNotificationEvent
import com.briviza.lingdongdao.eventbus.ShowFloatActionEvent
import com.briviza.lingdongdao.utils.CommonFloat
import com.briviza.lingdongdao.utils.FileCommonUtil
import com.briviza.lingdongdao.utils.Preferences

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DaoNotificationService : NotificationListenerService() {

    /**
     * Holds the package names of listApp. Every update path changes both lists together, so
     * lookups here match the saved list.
     */
    private var listAppPkgName = arrayListOf<String>()
    private var listApp = arrayListOf<AppEntity>()

    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        Logger.t("frag").i("NotificationServer-------onCreate----------->")
        // Cleared first, so a recreated service does not append a second copy of the saved list.
        listAppPkgName.clear()
        listApp.clear()
        //初始化应用信息
        FileCommonUtil.getAppListFromFile(this) {
            if (!it.isNullOrEmpty()) {
                listApp.addAll(it)
                listAppPkgName.addAll(it.map {
                    it.packageName.orEmpty()
                })
            }
        }
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        super.onNotificationPosted(sbn)
        val statusBarNotification = sbn ?: return
        val context = this
        if (Preferences.isSwitchNotifyOpen(context) && Preferences.isSwitchMainOn(context)) {
            val extras: Bundle? = statusBarNotification.notification?.extras
            val pkgName = statusBarNotification.packageName
            Logger.t("frag").i(
                "map---extra---->$extras\n" +
                        "--title--->${extras?.getCharSequence(Notification.EXTRA_TITLE)}\n" +
                        "content---->${extras?.getCharSequence(Notification.EXTRA_TEXT)}"
            )
            // The log call comes before this check, so a notification without extras is still
            // logged but never shown.
            extras ?: return
            //过滤不在列表中的应用消息
            if (Preferences.isNotifyAll(context) || listAppPkgName.contains(pkgName)) {
                val key = statusBarNotification.key
                // The large icon may be stored as an Icon or as a Bitmap. If reading it as an Icon
                // fails, the catch reads it as a Bitmap. A missing or unreadable icon falls back
                // to the launcher icon.
                val icon = try {
                    extras.getParcelable<Icon>(Notification.EXTRA_LARGE_ICON) ?: Icon.createWithResource(
                        this, R.mipmap.ic_launcher_round
                    )
                } catch (e: Exception) {
                    try {
                        val bitmap = extras.getParcelable<Bitmap>(Notification.EXTRA_LARGE_ICON)
                        if (bitmap != null) {
                            Icon.createWithBitmap(bitmap)
                        } else {
                            Icon.createWithResource(this, R.mipmap.ic_launcher_round)
                        }
                    } catch (e: Exception) {
                        Icon.createWithResource(context, R.mipmap.ic_launcher_round)
                    }
                }
                val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
                val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
                val notifyBean = NotifyBean(icon, title, text, key, pkgName)
                // When the float is already showing, it is updated here directly. Otherwise the
                // accessibility service receives the event and creates the float on the main
                // thread.
                if (EasyFloat.isShow("notify")) {
                    CommonFloat.showNotifyFloat(context, notifyBean)
                } else {
                    EventBus.getDefault().post(ShowFloatActionEvent("notify", notifyBean))
                }
            }
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
        Logger.t("frag").i("NotificationServer-------onNotificationRemoved----------->")
        // The detail float is closed on every removal, even when the notify float is not showing.
        CommonFloat.dismissNotifyDetailFloat()
        if (!EasyFloat.isShow("notify")) {
            return
        }
        //清除浮窗通知
        val context = this
        // Show mode 0 is the mode in which the notify float stays up without a notification, so it
        // is only cleared. Other modes dismiss it.
        when (Preferences.getShowMode(context)) {
            0 -> {
                CommonFloat.clearNotifyFloat(context)
            }
            else -> {
                CommonFloat.dismissNotifyFloat(context)
            }
        }
    }

    override fun onListenerDisconnected() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onListenerDisconnected()
        CommonFloat.dismissNotifyDetailFloat()
        CommonFloat.dismissNotifyFloat(this)
        Logger.t("frag").i("NotificationServer-------Disconnect----------->")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveEvent(event: RemoveNotificationEvent) {
        // The key is the StatusBarNotification key that was stored in NotifyBean when the notice
        // was built.
        cancelNotification(event.key)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshAppListEvent(event: RefreshAppListEvent) {
        val list = event.list
        listApp.clear()
        listAppPkgName.clear()
        // Both lists are already cleared, so a null or empty list allows no package unless
        // notify-all is on.
        if (list.isNullOrEmpty()) {
            return
        }
        listAppPkgName.addAll(list.map {
            it.packageName.orEmpty()
        })
        listApp.addAll(list)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlockAppEvent(event: BlockAppEvent) {
        val blockPkgName = event.blockPkgName
        if (blockPkgName.isNullOrBlank()) {
            return
        }
        listAppPkgName.remove(blockPkgName)
        listApp.removeAll {
            it.packageName == blockPkgName
        }
        // Saves the trimmed list, so the block still holds after onCreate reloads the list from
        // file.
        FileCommonUtil.saveAppListToFile(applicationContext, listApp)
    }

}
