/*
 * Exercises the assistive touch float and its settings screen under Robolectric. The first test
 * walks GestureActivity: without accessibility access the open option only leads to system
 * settings, and after access is granted and the activity resumes inside a running service it
 * toggles the float; the alpha bar and the double-tap picker then write to Preferences. The second
 * test taps the float through tapTouch, where one tap swaps the "touch" float for the "board"
 * float and two quick taps run the saved double action.
 */
package com.briviza.lingdongdao

import android.accessibilityservice.AccessibilityService
import android.app.AppOpsManager
import android.os.Process
import android.provider.Settings
import android.view.*
import android.widget.SeekBar
import android.widget.TextView
import com.briviza.lingdongdao.TestKit.app
import com.briviza.lingdongdao.TestKit.clickText
import com.briviza.lingdongdao.activity.GestureActivity
import com.briviza.lingdongdao.utils.*
import com.kyleduo.switchbutton.SwitchButton
import com.lzf.easyfloat.EasyFloat
import java.util.concurrent.TimeUnit
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Wall-clock time of the last tapTouch burst, kept at file level so it carries across tests in the
 * same process.
 */
private var lastTap = 0L

/** Taps the touch float [times] times in a row, then lets the single-tap delay pass; taps are told apart by the wall clock. */
internal fun tapTouch(times: Int = 1) {
    // Waits out the 300 ms gap so these taps are not merged with the previous burst; on the first
    // call lastTap is 0 and the check passes at once.
    waitFor { System.currentTimeMillis() - lastTap > 300 }
    repeat(times) { (EasyFloat.getFloatView("touch") as ViewGroup).getChildAt(0).performClick() }
    lastTap = System.currentTimeMillis()
    // Advancing 310 ms lets the pending single-tap delay pass; with times = 2 both clicks fall
    // inside that window and count as a double tap.
    ShadowLooper.idleMainLooper(310, TimeUnit.MILLISECONDS)
}

@RunWith(RobolectricTestRunner::class)
class AssistiveTouchTest {

    @Test
    fun switchNeedsAccessibilityAlphaAndDoubleActionAreSaved() {
        Preferences.setSwitchMain(app, true)
        val controller = Robolectric.buildActivity(GestureActivity::class.java).setup()
        val act = controller.get()
        val switch = act.findViewById<SwitchButton>(R.id.gestureOpenSw)
        act.findViewById<View>(R.id.gestureOpenTv).performClick()
        // Confirming without accessibility access only starts the accessibility settings screen;
        // the switch and the saved float flag stay off.
        clickText(act, "确定")
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(act).nextStartedActivity.action)
        assertFalse(switch.isChecked || Preferences.isSwitchFloatOpen(app))
        TestKit.grantAccess()
        Preferences.setSwitchFloat(app, false)
        TestKit.withService {
            // The float flag was cleared just before, so the float coming up here is caused by the
            // resume, which now sees granted access inside a running service.
            controller.pause().resume() // back from the accessibility settings
            waitFor { true }
            assertTrue(switch.isChecked && Preferences.isSwitchFloatOpen(app) && EasyFloat.isShow("touch"))
            act.findViewById<View>(R.id.gestureOpenTv).performClick()
            waitFor { true }
            assertFalse(switch.isChecked || Preferences.isSwitchFloatOpen(app) || EasyFloat.isShow("touch"))
        }

        val bar = act.findViewById<SeekBar>(R.id.progress_seek_bar)
        fun drag(x: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            .forEach { bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, bar.height / 2f, 0)) }
        // Touching the far right end saves 70 and the far left end saves 10, so the stored alpha
        // spans 10 to 70 rather than 0 to 100.
        drag(bar.width.toFloat())
        assertEquals(70, Preferences.getAssistiveAlpha(app))
        drag(0f)
        assertEquals(10, Preferences.getAssistiveAlpha(app))

        val label = act.findViewById<TextView>(R.id.gestureDoubleLabelTv)
        shadowOf(app.getSystemService(AppOpsManager::class.java)) // write settings not granted
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        // With the write-settings op denied, picking screen rotation opens the write-settings
        // screen and leaves the label on the empty entry; picking home then saves action 1150.
        act.findViewById<View>(R.id.gestureDoubleTv).performClick()
        clickText(act, act.getString(R.string.menu_screen_rotate))
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertEquals(act.getString(R.string.menu_empty), label.text.toString())
        act.findViewById<View>(R.id.gestureDoubleTv).performClick()
        clickText(act, act.getString(R.string.menu_home))
        assertEquals(act.getString(R.string.menu_home), label.text.toString())
        assertEquals(1150, Preferences.getAssistiveDoubleAction(app)?.action)
    }

    @Test
    fun singleTapOpensBoardAndDoubleTapRunsTheChosenAction() {
        TestKit.grantAccess()
        // The stored double action is the menu entry with action 1150, which the double tap below
        // must turn into the home global action.
        Preferences.setAssistiveDoubleAction(app, TouchMenuUtil.getAllMenuList(app).first { it.action == 1150 })
        TestKit.withService { service ->
            tapTouch()
            assertTrue(EasyFloat.isShow("board") && !EasyFloat.isShow("touch"))
            EasyFloat.getFloatView("board")!!.findViewById<View>(R.id.board_bg_view)!!.performClick()
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            assertTrue(!EasyFloat.isShow("board") && EasyFloat.isShow("touch"))
            tapTouch(2)
            assertFalse(EasyFloat.isShow("board"))
            assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(service.get()).globalActionsPerformed)
        }
    }
}
