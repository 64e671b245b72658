/*
 * Drives screen broadcasts against floats hosted by the accessibility service and checks which of
 * the three tags stay shown. The expected sequence is all three after a message float, none after
 * screen off, and only touch and notify after unlock. Once show-on-lock is set, notify and msg
 * stay at screen off. Once the main switch is off, unlock shows nothing.
 */
package com.briviza.lingdongdao

import android.content.Intent
import com.briviza.lingdongdao.TestKit.app
import com.briviza.lingdongdao.bean.NotifyBean
import com.briviza.lingdongdao.eventbus.ShowFloatActionEvent
import com.briviza.lingdongdao.utils.*
import com.lzf.easyfloat.EasyFloat
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class ScreenListenTest {
    private val tags = listOf("touch", "notify", "msg")

    private fun shown() = tags.filter { EasyFloat.isShow(it) }

    private fun shownAfter(action: String): List<String> {
        app.sendBroadcast(Intent(action))
        // The condition holds at once, so this idles the main looper a single time, letting the
        // broadcast receiver act before the tags are read.
        waitFor { true }
        return shown()
    }

    private fun showMsg() = EventBus.getDefault().post(ShowFloatActionEvent("msg", NotifyBean(title = "Alice")))

    @Test
    fun screenOffHidesFloatsKeepingNotifyOnLockAndUnlockBringsThemBack() {
        TestKit.grantAccess()
        TestKit.withService {
            showMsg()
            assertEquals(tags, shown())
            assertEquals(emptyList<String>(), shownAfter(Intent.ACTION_SCREEN_OFF))
            assertEquals(listOf("touch", "notify"), shownAfter(Intent.ACTION_USER_PRESENT))
            Preferences.setShowOnLock(app, true)
            showMsg()
            assertEquals(listOf("notify", "msg"), shownAfter(Intent.ACTION_SCREEN_OFF))
            tags.forEach { EasyFloat.dismiss(it) }
            Preferences.setSwitchMain(app, false)
            assertEquals(emptyList<String>(), shownAfter(Intent.ACTION_USER_PRESENT))
        }
    }
}
