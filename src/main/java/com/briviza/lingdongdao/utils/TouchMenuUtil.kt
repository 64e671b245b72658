/*
 * Defines the touch menu's entries and carries out what each one does. getAllMenuList builds the
 * full catalogue, pairing an icon, a localized label and an integer action code in a fixed order.
 * getDefaultMenuList picks its nine starting slots from that catalogue by position, so reordering
 * the catalogue changes the defaults. When an entry fires, dealAccessAction maps its code onto an
 * accessibility global action, an activity launch, the camera or an AudioManager change, and it
 * needs a live AccessibilityService because the global actions are issued through it.
 */
package com.briviza.lingdongdao.utils

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.media.AudioManager
import android.os.Build
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.activity.MainActivity
import com.briviza.lingdongdao.bean.BoardItemBean
import com.briviza.lingdongdao.openAct

object TouchMenuUtil {

    /**
     * Action codes stored in each BoardItemBean and matched in dealAccessAction; they must stay
     * distinct, since with a duplicate the when would take only the first matching branch for both
     * entries.
     */
    const val ACTION_NO = 1050
    const val ACTION_QUICK = 1100
    private const val ACTION_HOME = 1150
    private const val ACTION_ISLAND = 1200
    private const val ACTION_SCREENSHOT = 1250
    private const val ACTION_NOTIFICATION = 1300
    private const val ACTION_LOCK_SCREEN = 1350
    private const val ACTION_CAMERA = 1400
    private const val ACTION_REBOOT = 1450
    const val ACTION_MUTE = 1500
    private const val ACTION_VOLUMN_PLUS = 1550
    private const val ACTION_VOLUMN_MINUS = 1600
    const val ACTION_LOCK_ROTATE = 1650
    private const val ACTION_RECENT = 1700

    /**
     * Returns a new list on each call, with labels resolved through the given context; the index
     * order matters because getDefaultMenuList reads entries by position (index 0 is the empty
     * entry, 1 is home).
     */
    fun getAllMenuList(context: Context): ArrayList<BoardItemBean> {
        return arrayListOf<BoardItemBean>().apply {
            add(BoardItemBean(R.mipmap.add_item_icon, context.getString(R.string.menu_empty), ACTION_NO))
            add(BoardItemBean(R.mipmap.menu_home_icon, context.getString(R.string.menu_home), ACTION_HOME))

            add(BoardItemBean(R.mipmap.menu_island_icon, context.getString(R.string.menu_island), ACTION_ISLAND))
            add(BoardItemBean(R.mipmap.menu_screenshort_icon, context.getString(R.string.menu_screenshot), ACTION_SCREENSHOT))
            add(BoardItemBean(R.mipmap.menu_notification_icon, context.getString(R.string.menu_notification), ACTION_NOTIFICATION))

            add(BoardItemBean(R.mipmap.menu_lock_screen_icon, context.getString(R.string.menu_screen_lock), ACTION_LOCK_SCREEN))
            add(BoardItemBean(R.mipmap.menu_camera_icon, context.getString(R.string.menu_camera), ACTION_CAMERA))
            add(BoardItemBean(R.mipmap.menu_reboot_icon, context.getString(R.string.menu_reboot), ACTION_REBOOT))

            add(BoardItemBean(R.mipmap.menu_volumn_mode_icon, context.getString(R.string.menu_volumn_mode), ACTION_MUTE))
            add(BoardItemBean(R.mipmap.menu_quick_icon, context.getString(R.string.menu_shortcut), ACTION_QUICK))
            add(BoardItemBean(R.mipmap.menu_volumn_plus_icon, context.getString(R.string.menu_volumn_plus), ACTION_VOLUMN_PLUS))

            add(BoardItemBean(R.mipmap.menu_volumn_minus_icon, context.getString(R.string.menu_volumn_minus), ACTION_VOLUMN_MINUS))
            add(BoardItemBean(R.mipmap.menu_unlock_rotate_icon, context.getString(R.string.menu_screen_rotate), ACTION_LOCK_ROTATE))
            add(BoardItemBean(R.mipmap.menu_recent_icon, context.getString(R.string.menu_recent), ACTION_RECENT))
        }
    }

    fun getDefaultMenuList(context: Context): ArrayList<BoardItemBean> {
        val list = ArrayList<BoardItemBean>()
        val allMenuList = getAllMenuList(context)
        // Fills nine slots: i 0-3 take catalogue entries 1-4 (home, island, screenshot,
        // notification), skipping the empty entry at index 0; slot 4 gets a blank BoardItemBean();
        // slots 5-8 take entries 5-8 (lock screen, camera, reboot, ringer mode) at the same index.
        for (i in 0 until 9) {
            if (i == 0 || i == 1 || i == 2 || i == 3) {
                val itemBean = allMenuList[i + 1]
                list.add(itemBean)
            } else if (i == 4) {
                list.add(BoardItemBean())
            } else {
                list.add(allMenuList[i])
            }
        }
        return list
    }

    /**
     * Does nothing for a null service or action, and codes with no branch here, such as ACTION_NO,
     * ACTION_QUICK and ACTION_LOCK_ROTATE, also fall through without effect.
     */
    fun dealAccessAction(service: AccessibilityService?, action: Int?) {
        if (service == null || action == null) return
        when (action) {
            ACTION_HOME -> {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME)
            }

            ACTION_ISLAND -> {
                service.openAct(MainActivity::class.java)
            }

            ACTION_SCREENSHOT -> {
                // GLOBAL_ACTION_TAKE_SCREENSHOT and GLOBAL_ACTION_LOCK_SCREEN exist only from API
                // 28, so below that these two entries do nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT)
                }
            }

            ACTION_NOTIFICATION -> {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS)
            }

            ACTION_LOCK_SCREEN -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN)
                }
            }

            ACTION_CAMERA -> {
                CommonUtil.openCamera(service)
            }

            ACTION_REBOOT -> {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG)
            }

            ACTION_MUTE -> {
                val audioManager = service.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val currentRingerMode = audioManager.ringerMode
                // Cycles silent, vibrate, ring: from ring (2) the next mode is (2 + 1) mod 3 = 0,
                // wrapping back to silent.
                val nextRingerMode = (currentRingerMode + 1).mod(3) // 0:无声 1：震动 2：响铃
                audioManager.ringerMode = nextRingerMode
            }

            ACTION_VOLUMN_PLUS -> {
                val audioManager = service.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // adjustVolume moves the most relevant stream by one step, and FLAG_SHOW_UI brings
                // up the system volume panel.
                audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
            }

            ACTION_VOLUMN_MINUS -> {
                val audioManager = service.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
            }

            ACTION_RECENT -> {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS)
            }
        }
    }
}
