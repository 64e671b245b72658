/*
 * Opens MainActivity against the local test server and reads results from the app's shared
 * preferences file. The After hook puts back the versions array and sets this device's reply flag
 * to false, so changes made by one test do not leak into the next. Each openMain idles the main
 * looper so the sign-in and the feeds it triggers have landed before any assertion.
 */
package com.briviza.lingdongdao

import android.content.Context
import android.view.*
import android.widget.TextView
import com.briviza.lingdongdao.activity.*
import com.briviza.lingdongdao.utils.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** MainActivity's visitor account and the feedback and version rows fed after sign-in. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("lingdongdao_prefs", Context.MODE_PRIVATE)
    private val server = TestServer.server
    /**
     * A deep copy, because the tests edit the live array in place and restore puts this copy back.
     */
    private val versions = server.data().getAsJsonArray("versions").deepCopy()

    @get:Rule val sync = SyncRequests()

    @After
    fun restore() {
        server.data().add("versions", versions)
        server.setReply(StringUtils.getDeviceID(app), false)
    }

    private fun openMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { shadowOf(it.mainLooper).idle() }

    /**
     * True when the stored user JSON holds the current token as its "token" field, tying the saved
     * user record to the latest login.
     */
    private fun userJsonHasToken() = prefs.getString("user_info", "")!!.contains("\"token\":\"${Preferences.getToken(app)}\"")

    @Test
    fun visitorLoginThenRefreshThenReloginOnUnknownToken() {
        // Setting level 3 first shows that the visitor login overwrites it with 0.
        Preferences.setUserLevel(app, 3)
        openMain()
        val token = Preferences.getToken(app)
        assertTrue(token.isNotBlank() && userJsonHasToken())
        assertEquals(0, Preferences.getUserLevel(app))

        // With a token saved, opening again keeps the token and leaves user_info as set, so no new
        // login runs; an unknown token instead leads to a fresh visitor login.
        Preferences.setUserInfo(app, "kept")
        openMain()
        assertEquals(token, Preferences.getToken(app))
        assertEquals("kept", prefs.getString("user_info", ""))

        Preferences.setToken(app, "unknown-token")
        Preferences.setUserLevel(app, 3)
        openMain()
        assertNotEquals("unknown-token", Preferences.getToken(app))
        assertTrue(userJsonHasToken())
        assertEquals(0, Preferences.getUserLevel(app))
    }

    @Test
    fun feedbackTipFollowsUnreadReplyAndRowOpensSuggestPage() {
        server.setReply(StringUtils.getDeviceID(app), true)
        val main = openMain()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.homeFeedbackTipView).visibility)
        main.findViewById<View>(R.id.homeFeedbackTv).performClick()
        val web = shadowOf(app).nextStartedActivity
        assertEquals(CommonWebAct::class.java.name, web.component?.className)
        assertTrue(web.getStringExtra(CommonWebAct.PARAMS_URL)!!.contains("suggest"))

        server.setReply(StringUtils.getDeviceID(app), false)
        assertEquals(View.GONE, openMain().findViewById<View>(R.id.homeFeedbackTipView).visibility)
    }

    @Test
    fun newerVersionPromptsAndSendsToStoreElseShowsVersionName() {
        CommonUtil.firstInitSdk(app) // what the app runs once the agreement is accepted
        val main = openMain()
        assertEquals(main.getString(R.string.new_version_tip), main.findViewById<TextView>(R.id.homeVersionTipTv).text)
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        main.findViewById<View>(R.id.homeVersionTv).performClick()
        assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)

        // Giving every version this build's version code leaves none newer, so the tip falls back
        // to the version name and a tap shows the latest-version message.
        server.data().getAsJsonArray("versions").forEach { it.asJsonObject.addProperty("number", StringUtils.getVersionCode(app)) }
        val current = openMain()
        assertEquals("v${StringUtils.getVersionName(app)}", current.findViewById<TextView>(R.id.homeVersionTipTv).text)
        current.findViewById<View>(R.id.homeVersionTv).performClick()
        assertTrue(current.screenTexts().contains(app.getString(R.string.latest_version_tip)))
    }
}
