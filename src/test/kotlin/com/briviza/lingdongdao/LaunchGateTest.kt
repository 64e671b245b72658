/*
 * Checks the agreement gate in LaunchActivity. Refusing twice finishes the activity without
 * starting anything and leaves the first-in flag set. On a later launch MainActivity is started
 * only once the activity reaches resume, and a pause before that resume keeps it from leaving.
 */
package com.briviza.lingdongdao

import android.view.*
import android.widget.TextView
import com.briviza.lingdongdao.activity.*
import com.briviza.lingdongdao.utils.*
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LaunchGateTest {
    /**
     * Reading TestServer.server while app is built makes the server exist before any activity is
     * launched.
     */
    private val app = RuntimeEnvironment.getApplication().also { TestServer.server }

    private fun launch() = Robolectric.buildActivity(LaunchActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))

    private fun LaunchActivity.tap(text: String) {
        val found = ArrayList<View>().also { window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
        // The exact text comparison picks the button whose whole label matches, since the find
        // call matches substrings; idling the main looper lets the click's effects show before the
        // next check.
        found.first { (it as TextView).text == text }.performClick()
        shadowOf(mainLooper).idle()
    }

    @Test
    fun disagreeWarnsThenDisagreeAgainFinishes() {
        val activity = launch().setup().get()
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS)
        activity.tap("不同意")
        assertTrue(activity.screenTexts().containsAll(listOf("您需要同意隐私协议才可以继续使用桌面灵动岛", "若您不同意隐私政策，很遗憾我们将无法为您提供服务")))
        assertFalse(activity.isFinishing)
        activity.tap("退出应用")
        assertTrue(activity.isFinishing && Preferences.isFirstIn(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun laterLaunchLeavesOnlyAfterResume() {
        Preferences.setFirstIn(app, false)
        val gate = launch().create()
        // Creating the activity alone starts nothing, so the move to MainActivity waits for start
        // and resume.
        assertNull(shadowOf(gate.get()).nextStartedActivity)
        gate.start().resume()
        assertEquals(MainActivity::class.java.name, shadowOf(gate.get()).nextStartedActivity.component?.className)
        assertTrue(gate.get().isFinishing)

        val paused = launch().create().start().pause().resume().get()
        assertNull(shadowOf(paused).nextStartedActivity)
        assertFalse(paused.isFinishing)
    }
}
