/*
 * Changes the test server's popup object in place before requests and puts back a deep copy after
 * each test. getHomePop asks for the home popup on DisplayActivity's content view and counts
 * CustomHomeAdsPop children, so earlier popups still count until dismissed. Preferences.getPopData
 * holds the shown-popup history that the cycle rule reads and writes.
 */
package com.briviza.lingdongdao

import android.content.Intent
import android.view.*
import com.briviza.lingdongdao.activity.*
import com.briviza.lingdongdao.bean.*
import com.briviza.lingdongdao.utils.*
import com.briviza.lingdongdao.views.*
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The home popup (CommonHttpUtil.getHomePop) and the login popup, on a host screen. */
@RunWith(RobolectricTestRunner::class)
class PopupTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server
    /**
     * The live object inside the server data, so each addProperty changes what the next request
     * returns.
     */
    private val popup = server.data().getAsJsonObject("popup")
    private val saved = popup.deepCopy()
    private val host by lazy { Robolectric.buildActivity(DisplayActivity::class.java).setup().get() }
    private val content: ViewGroup get() = host.findViewById(android.R.id.content)

    @get:Rule val sync = SyncRequests()

    @After
    fun restore() = server.data().add("popup", saved)

    /** Asks for the home popup and returns the ones now on screen. */
    private fun getHomePop(): List<CustomHomeAdsPop> {
        CommonHttpUtil.getHomePop(content)
        shadowOf(host.mainLooper).idle()
        return (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<CustomHomeAdsPop>()
    }

    /**
     * single throws unless exactly one history record is stored.
     */
    private fun history() = Gson().fromJson(Preferences.getPopData(app), Array<PopData>::class.java).single()

    @Test
    fun homePopupShowsOncePerCycle() {
        // Cycle 0 shows the popup on every request and stores no history, so the second call finds
        // two on screen; cycle 1 records the popup and suppresses it while that record is recent.
        popup.addProperty("cycle", 0)
        assertEquals(1, getHomePop().size)
        assertEquals(2, getHomePop().size)
        assertNull(Preferences.getPopData(app))
        getHomePop().forEach { it.dismiss() }

        popup.addProperty("cycle", 1)
        getHomePop().single().dismiss()
        assertEquals("popup-1", history().popId)
        assertTrue(getHomePop().isEmpty())

        // 86,400,000 ms is one day, so this record is two days old; showing again must replace it
        // with a time more than a day newer.
        val old = System.currentTimeMillis() - 2 * 86_400_000L
        Preferences.setPopData(app, Gson().toJson(listOf(PopData("popup-1", old))))
        assertEquals(1, getHomePop().size)
        assertTrue(history().createTime > old + 86_400_000L)
    }

    @Test
    fun homePopupCoverClickFollowsPopupType() {
        popup.addProperty("cycle", 0)
        val url = popup.get("url").asString.replace("{base}", server.baseUrl())
        // popup_type decides what a cover tap starts: 1 a store link for url, 2 the web page at
        // url, 3 a chooser wrapping a link that starts with url and a query.
        fun clickCover(type: Int): Intent {
            popup.addProperty("popup_type", type)
            getHomePop().single().apply { findViewById<View>(R.id.cover_iv).performClick() }.dismiss()
            return shadowOf(app).nextStartedActivity
        }
        assertEquals("market://details?id=$url", clickCover(1).dataString)
        val web = clickCover(2)
        assertEquals(CommonWebAct::class.java.name, web.component?.className)
        assertEquals(url, web.getStringExtra(CommonWebAct.PARAMS_URL))
        val chooser = clickCover(3)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.dataString!!.startsWith("$url?"))
    }

    @Test
    fun loginPopupRefusesUntilAgreementChecked() {
        // Until the agreement box is checked, tapping the login row only shows a toast and keeps
        // the popup open.
        val pop = XPopup.Builder(host).asCustom(CustomLoginPop(host)).show()
        pop.findViewById<View>(R.id.wx_login_layout).performClick()
        assertEquals("请阅读协议并勾选同意按钮", ShadowToast.getTextOfLatestToast())
        assertTrue(pop.isShow)
        pop.findViewById<View>(R.id.agree_cb).performClick()
        pop.findViewById<View>(R.id.wx_login_layout).performClick()
        assertFalse(pop.isShow)
    }
}
