/*
 * Feeds StatusBarNotification objects into DaoNotificationService and checks the floats it drives:
 * the "notify" pill, whose header icon is visible while a notification is held, and the "msg" card
 * opened by tapping the pill. connect grants access, sets the show mode and builds the listener
 * inside a running service, then disconnects it in a finally block. The tests cover the chosen-app
 * list saved to file, the notify-all and draggable preferences, deleting and blocking from the
 * card, and removal in show modes 0 and 1.
 */
package com.briviza.lingdongdao

import android.app.Notification
import android.graphics.Bitmap
import android.os.Process
import android.text.SpannableString
import android.service.notification.StatusBarNotification
import android.view.*
import com.briviza.lingdongdao.TestKit.app
import com.briviza.lingdongdao.bean.AppEntity
import com.briviza.lingdongdao.service.DaoNotificationService
import com.briviza.lingdongdao.utils.*
import com.lzf.easyfloat.EasyFloat
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IslandFloatTest {
    private val chat = "com.example.chat"
    /**
     * Rebuilt by every connect call; being lateinit, reading it before the first connect throws.
     */
    private lateinit var listener: DaoNotificationService

    private fun connect(mode: Int, body: () -> Unit) {
        TestKit.grantAccess()
        Preferences.setShowMode(app, mode)
        TestKit.withService {
            listener = Robolectric.buildService(DaoNotificationService::class.java).create().get()
            try { body() } finally { listener.onListenerDisconnected() }
        }
    }

    /**
     * Builds a notification with id 7, a title, a text and an 8x8 large icon; calls with the same
     * pkg produce the same key, so a removal can match an earlier post.
     */
    private fun sbn(pkg: String, title: CharSequence = "Alice", text: CharSequence = "Lunch at noon?") =
        StatusBarNotification(pkg, pkg, 7, null, 0, 0, Notification().apply {
        extras.putCharSequence(Notification.EXTRA_TITLE, title)
        extras.putCharSequence(Notification.EXTRA_TEXT, text)
        extras.putParcelable(Notification.EXTRA_LARGE_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
    }, Process.myUserHandle(), null, 0L)

    private fun header() = EasyFloat.getFloatView("notify")!!.findViewById<View>(R.id.notify_header_iv)!!.visibility

    /**
     * Sends down at x = 20, then move and up at endX; the default endX means no travel and counts
     * as a tap, while endX = 0 is a 20-pixel drag that must open nothing.
     */
    private fun tapPill(endX: Float = 20f) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEach {
        EasyFloat.getFloatView("notify")!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, if (it == MotionEvent.ACTION_DOWN) 20f else endX, 10f, 0))
        waitFor { true }
    }

    private fun click(id: Int) {
        EasyFloat.getFloatView("msg")!!.findViewById<View>(id)!!.performClick()
        waitFor { true }
    }

    @Test
    fun chosenAppNotificationShowsPillOpensCardDeletesBlocksAndClears() {
        FileCommonUtil.saveAppListToFile(app, listOf(AppEntity("Chat", chat, "")))
        waitFor { TestKit.savedApps() == listOf(chat) }
        connect(0) {
            assertEquals(View.GONE, header())
            val sbn = sbn(chat)
            shadowOf(listener).addActiveNotification(sbn)
            // The chosen list loads off the main thread, so the post is repeated until it counts.
            waitFor { listener.onNotificationPosted(sbn); header() == View.VISIBLE }
            tapPill()
            assertTrue(EasyFloat.getFloatView("msg")!!.texts().containsAll(listOf("Alice", "Lunch at noon?")))
            click(R.id.msg_delete_iv)
            assertFalse(EasyFloat.isShow("msg"))
            assertTrue(listener.activeNotifications.isEmpty())

            tapPill()
            // Blocking drops the app from the saved chosen list; the removal that follows leaves
            // the pill shown, as mode 0 requires, with its header hidden.
            click(R.id.msg_block_iv)
            assertFalse(EasyFloat.isShow("msg"))
            waitFor { TestKit.savedApps() == emptyList<String>() }
            listener.onNotificationRemoved(sbn)
            assertTrue(EasyFloat.isShow("notify") && header() == View.GONE)
        }
    }

    @Test
    fun onlyChosenAppsShowUnlessNotifyAllAndRemovalDismissesInMode1() {
        connect(1) {
            // In mode 1 with no chosen apps and notify-all off a post shows nothing; with
            // notify-all on the same post shows the pill, and removing it closes the pill.
            listener.onNotificationPosted(sbn(chat))
            waitFor { true }
            assertFalse(EasyFloat.isShow("notify"))
            Preferences.setNotifyAll(app, true)
            listener.onNotificationPosted(sbn(chat))
            waitFor { true }
            assertEquals(View.VISIBLE, header())
            listener.onNotificationRemoved(sbn(chat))
            assertFalse(EasyFloat.isShow("notify"))
        }
    }

    @Test
    fun cardShowsStyledTextsActsOnTheNewestNotificationAndADragOpensNothing() {
        Preferences.setNotifyAll(app, true)
        Preferences.setNotifyDraggable(app, true)
        connect(0) {
            val first = sbn(chat)
            val second = sbn("com.example.mail", SpannableString("Bob"), SpannableString("Report due"))
            listOf(first, second).forEach { shadowOf(listener).addActiveNotification(it) }
            listener.onNotificationPosted(first)
            tapPill(endX = 0f)
            assertFalse(EasyFloat.isShow("msg"))
            tapPill()
            // Posting the second notification while the card is closed makes it the one the next
            // card shows and acts on, so deleting leaves only the first in the active list.
            listener.onNotificationPosted(second)
            tapPill()
            assertTrue(EasyFloat.getFloatView("msg")!!.texts().containsAll(listOf("Bob", "Report due")))
            // The mail app is not installed, so opening it does nothing.
            click(R.id.msg_content_layout)
            click(R.id.msg_delete_iv)
            assertEquals(listOf(first.key), listener.activeNotifications.map { it.key })
        }
    }
}
