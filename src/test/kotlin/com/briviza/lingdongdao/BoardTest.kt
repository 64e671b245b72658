/*
 * Covers the board grid both in BoardEditActivity and as the "board" float opened from the touch
 * float. The first test changes cells by tapping one and picking an action or an installed app,
 * then checks that pausing the editor saves the new order to Preferences. The second saves a grid
 * directly, runs one item from the float, and resets the editor to the default list. Cells are
 * matched by the first text inside each child, so labels must be unique for a click to reach the
 * intended cell.
 */
package com.briviza.lingdongdao

import android.accessibilityservice.AccessibilityService
import android.view.*
import androidx.recyclerview.widget.RecyclerView
import com.briviza.lingdongdao.TestKit.app
import com.briviza.lingdongdao.TestKit.clickText
import com.briviza.lingdongdao.activity.BoardEditActivity
import com.briviza.lingdongdao.utils.*
import com.lzf.easyfloat.EasyFloat
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BoardTest {
    /**
     * Labels of the default grid in order; the empty string is the single unlabeled cell and is
     * tapped by that name.
     */
    private val defaults = listOf("主屏幕", "灵动岛", "截屏", "通知中心", "", "锁屏", "相机", "电源菜单", "响铃模式")

    private fun editor() = Robolectric.buildActivity(BoardEditActivity::class.java).setup()

    private fun RecyclerView.names() = (0 until childCount).map { getChildAt(it).texts().first() } // one label a cell

    private fun RecyclerView.click(name: String) {
        // An unknown name gives index -1, getChildAt returns null for it, and performClick then
        // throws, so a misspelled name fails the test at once.
        getChildAt(names().indexOf(name)).performClick()
        waitFor { true }
    }

    @Test
    fun defaultGridTakesPickedActionsAndAppsAndIsSavedOnPause() {
        val controller = editor()
        val act = controller.get()
        val grid = act.findViewById<RecyclerView>(R.id.menu_rv)
        assertEquals(defaults, grid.names())
        grid.click("灵动岛")
        clickText(act, "多任务")
        grid.click("")
        assertFalse(act.screenTexts().contains("音量加"))
        grid.click("主屏幕")
        clickText(act, "打开应用")
        val apps = act.findViewById<RecyclerView>(R.id.app_rv)
        waitFor { apps.names().contains("灵动岛") } // this app is the one launchable app installed
        apps.click("灵动岛")
        // The app picked from the first cell now shows as its label, the action picked from the
        // second cell replaces it, and the rest, including the unlabeled cell, keep their
        // defaults.
        val edited = listOf("灵动岛", "多任务") + defaults.drop(2)
        assertEquals(edited, grid.names())
        controller.pause()
        waitFor { Preferences.getMenuList(app)?.map { it.name } == edited }
        assertEquals(app.packageName, Preferences.getMenuList(app)!![0].app?.packageName)
    }

    @Test
    fun savedGridShowsOnTheBoardRunsItsItemAndResetsToDefault() {
        val saved = TouchMenuUtil.getDefaultMenuList(app)
        saved[0] = TouchMenuUtil.getAllMenuList(app).first { it.name == "多任务" }
        Preferences.saveMenuList(app, saved)
        TestKit.grantAccess()
        TestKit.withService { service ->
            tapTouch()
            val board = EasyFloat.getFloatView("board")!!.findViewById<RecyclerView>(R.id.board_item_rv)
            assertEquals(listOf("多任务", "灵动岛"), board.names().take(2))
            board.click("多任务")
            assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_RECENTS), shadowOf(service.get()).globalActionsPerformed)
            assertFalse(EasyFloat.isShow("board"))
        }
        val act = editor().get()
        val grid = act.findViewById<RecyclerView>(R.id.menu_rv)
        assertEquals("多任务", grid.names().first())
        act.findViewById<View>(R.id.menu_default_tv).performClick()
        waitFor { true }
        assertEquals(defaults, grid.names())
    }
}
