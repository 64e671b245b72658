/*
 * Drives NotifyActivity and its FloatSeekbar. One test changes each setting inside a running
 * service and checks both Preferences and the live "notify" float, one checks the loading popup,
 * and one checks how the width bar maps 0 to 100 progress onto a pixel size and clamps at its
 * ends. The activity is built lazily on first use of act and destroyed after each test.
 */
package com.briviza.lingdongdao

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.briviza.lingdongdao.TestKit.app
import com.briviza.lingdongdao.TestKit.clickText
import com.briviza.lingdongdao.activity.NotifyActivity
import com.briviza.lingdongdao.bean.AppEntity
import com.briviza.lingdongdao.eventbus.RefreshSelectedAppEvent
import com.briviza.lingdongdao.utils.Preferences
import com.briviza.lingdongdao.views.FloatSeekbar
import com.lzf.easyfloat.EasyFloat
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotifySettingsTest {
    /**
     * Lazy, so a test can set preferences and saved apps before the activity is built and reads
     * them.
     */
    private val controller by lazy { Robolectric.buildActivity(NotifyActivity::class.java).setup() }
    private val act get() = controller.get()
    // The width bar: minSize 80dp, totalSize 240dp, default progress 25.
    private val widthBar get() = act.findViewById<FloatSeekbar>(R.id.notifyWidthSeekbar)
    /**
     * Converts dp to pixels with the screen density, truncating toward zero.
     */
    private fun px(dp: Float) = (dp * act.resources.displayMetrics.density).toInt()

    @org.junit.After
    fun destroy() { controller.destroy() }

    @Test
    fun settingsSaveAndDriveTheLiveFloat() {
        Preferences.setSwitchMain(app, true)
        TestKit.saveApps(listOf(AppEntity("A", "a.pkg", ""), AppEntity("B", "b.pkg", "")))
        TestKit.withService {
            val count = act.findViewById<TextView>(R.id.notifyAppsTipTv)
            waitFor { count.text.toString() == "2 个应用" }
            clickText(act, act.getString(R.string.notify_open_des))
            assertTrue(Preferences.isSwitchNotifyOpen(app) && EasyFloat.isShow("notify"))
            widthBar.findViewById<View>(R.id.progress_add_iv).performClick()
            // One add tap moves the default progress from 25 to 26, so the width is 80 + 0.26 ×
            // 160 = 121.6 dp before conversion to pixels.
            assertEquals(px(0.26f * 160 + 80), EasyFloat.getFloatView("notify")!!.findViewById<View>(R.id.notify_root_layout).layoutParams.width)

            clickText(act, act.getString(R.string.show_mode))
            clickText(act, act.getString(R.string.show_when_notify))
            // Choosing show-on-notify saves mode 1 and hides the float; choosing always-show saves
            // mode 0 and shows it again.
            assertFalse(Preferences.getShowMode(app) != 1 || EasyFloat.isShow("notify"))
            clickText(act, act.getString(R.string.show_mode))
            clickText(act, act.getString(R.string.always_show))
            assertTrue(Preferences.getShowMode(app) == 0 && EasyFloat.isShow("notify"))
            clickText(act, act.getString(R.string.show_when_locked))
            clickText(act, act.getString(R.string.draggable))
            assertTrue(Preferences.isShowOnLock(app) && Preferences.isNotifyDraggable(app))
            clickText(act, act.getString(R.string.camera_location))
            clickText(act, act.getString(R.string.location_right))
            assertTrue(Preferences.getCameraLocal(app) == 2 && EasyFloat.isShow("notify"))

            // An event posted on the default EventBus updates the count label with no wait before
            // the check.
            EventBus.getDefault().post(RefreshSelectedAppEvent(5))
            assertEquals("5 个应用", count.text.toString())
            clickText(act, act.getString(R.string.notify_open_des))
            assertFalse(Preferences.isSwitchNotifyOpen(app) || EasyFloat.isShow("notify"))
        }
    }

    @Test
    fun loadingPopupWithTextReplacesTheOneShown() {
        // Two shows with different text and one dismiss must leave no progress text, so the second
        // show replaces the first popup rather than stacking on it.
        act.progressDialog.show("1 / 2")
        act.progressDialog.show("2 / 2")
        act.progressDialog.dismiss()
        assertFalse(act.screenTexts().any { it.endsWith(" / 2") })
    }

    @Test
    fun seekbarMapsPercentFromMinToTotalAndButtonsClampAtTheEnds() {
        val sizes = ArrayList<Int>()
        widthBar.setOnSizeChangeCallback { sizes += it }
        val seek = widthBar.findViewById<SeekBar>(R.id.progress_sb)
        seek.progress = 0
        widthBar.findViewById<View>(R.id.progress_minus_iv).performClick()
        assertEquals(0, seek.progress)
        seek.progress = 100
        widthBar.findViewById<View>(R.id.progress_add_iv).performClick()
        assertEquals(100, seek.progress)
        // Exactly two sizes are reported: the 80 dp minimum at progress 0 and the 240 dp total at
        // 100; the clamped button taps add none.
        assertEquals(listOf(px(80f), px(240f)), sizes)
        assertEquals("${px(240f)}px", widthBar.findViewById<TextView>(R.id.progress_num_tv).text.toString())
    }
}
