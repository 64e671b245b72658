/*
 * Launches LaunchActivity from the package's launcher intent on a first run and checks that
 * accepting the agreement clears the first-in flag, starts MainActivity and leads to a device
 * record on the test server. The device list is cleared before each test so the final wait passes
 * only on a record made by that run.
 */
package com.briviza.lingdongdao

import android.content.Intent
import com.briviza.lingdongdao.activity.LaunchActivity
import com.briviza.lingdongdao.activity.MainActivity
import com.briviza.lingdongdao.utils.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    private val server = TestServer.server

    private fun launch() = Robolectric.buildActivity(
        LaunchActivity::class.java,
        RuntimeEnvironment.getApplication().packageManager
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().packageName)
    ).setup().get()

    @Before
    fun clearDevices() = server.devices().clear()

    @Test
    fun firstLaunchShowsAgreementAndAgreeOpensMain() {
        val activity = launch()
        // Advances 900 ms of main-looper time before looking for the agreement text.
        ShadowLooper.idleMainLooper(900, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertTrue(activity.screenTexts().contains("同意"))
        activity.window.decorView.findViewWithText("同意").performClick()
        shadowOf(activity.mainLooper).idle()
        assertFalse(Preferences.isFirstIn(activity))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        waitFor { server.devices().isNotEmpty() }
    }
}

/**
 * Keeps only views whose text equals text exactly, because findViewsWithText also matches
 * case-insensitive substrings and would catch a longer label holding the same word; first throws
 * if nothing matches.
 */
private fun android.view.View.findViewWithText(text: String): android.view.View {
    val out = ArrayList<android.view.View>()
    findViewsWithText(out, text, android.view.View.FIND_VIEWS_WITH_TEXT)
    return out.first { (it as? android.widget.TextView)?.text == text }
}
