/*
 * Robolectric tests that post DealAccessActionEvent codes over EventBus and check what the
 * accessibility service does: the global actions it performs, the activities it starts and the
 * ringer mode it cycles. A third test checks that connecting shows the two floats, and that
 * window-state events from other apps trigger BACK until a launcher window appears.
 */
package com.briviza.lingdongdao

import android.accessibilityservice.AccessibilityService.*
import android.media.AudioManager
import android.provider.MediaStore
import android.view.accessibility.AccessibilityEvent
import com.briviza.lingdongdao.TestKit.app
import com.briviza.lingdongdao.activity.MainActivity
import com.briviza.lingdongdao.eventbus.DealAccessActionEvent
import com.lzf.easyfloat.EasyFloat
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccessibilityActionTest {
    // The codes are what saved board slots store (TouchMenuUtil).
    private fun deal(action: Int) {
        EventBus.getDefault().post(DealAccessActionEvent(action))
        waitFor { true }
    }

    @Test
    fun boardActionsRunThroughTheService() = TestKit.withService { service ->
        listOf(1150, 1300, 1350, 1250, 1450, 1700).forEach { deal(it) }
        // The six codes map one to one, in order, onto the six global actions listed, so 1150 is
        // HOME and 1700 is RECENTS.
        assertEquals(listOf(GLOBAL_ACTION_HOME, GLOBAL_ACTION_NOTIFICATIONS, GLOBAL_ACTION_LOCK_SCREEN,
            GLOBAL_ACTION_TAKE_SCREENSHOT, GLOBAL_ACTION_POWER_DIALOG, GLOBAL_ACTION_RECENTS),
            shadowOf(service.get()).globalActionsPerformed)
        // 1400 starts the still-image camera and 1200 opens MainActivity. Each is checked through
        // the next activity started on the application.
        deal(1400)
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).nextStartedActivity.action)
        deal(1200)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun ringerModeCyclesSilentVibrateNormal() = TestKit.withService {
        val audio = app.getSystemService(AudioManager::class.java)
        audio.ringerMode = AudioManager.RINGER_MODE_NORMAL
        // Starting from normal, three 1500 codes give silent, vibrate and then normal again, so
        // the cycle wraps after three steps.
        val modes = (1..3).map { deal(1500); audio.ringerMode }
        assertEquals(listOf(AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL), modes)
    }

    @Test
    fun onConnectShowsFloatsAndStepsBackUntilThisAppOrLauncher() {
        TestKit.grantAccess()
        TestKit.withService { controller ->
            assertTrue(EasyFloat.isShow("notify") && EasyFloat.isShow("touch"))
            // The two non-launcher windows each give a BACK. The launcher window stops the
            // stepping, so com.other.X after it gives none.
            listOf("com.other.SettingsActivity", "com.other.DetailActivity", "com.android.launcher3.Launcher", "com.other.X").forEach {
                controller.get().onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { className = it })
            }
            assertEquals(listOf(GLOBAL_ACTION_BACK, GLOBAL_ACTION_BACK), shadowOf(controller.get()).globalActionsPerformed)
        }
    }
}
