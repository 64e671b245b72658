/*
 * Checks the home screen's share and comment rows. Share starts an ACTION_SEND plain-text intent.
 * Comment opens a market link for the app's package, bound to the channel's store app only once
 * that app is installed.
 */
package com.briviza.lingdongdao

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.widget.TextView
import com.briviza.lingdongdao.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareCommentTest {
    /**
     * Touching the lazy server starts it and sets the base URL property before MainActivity is
     * built.
     */
    init { TestServer.server }

    @Test
    fun shareSendsTextAndCommentOpensTheChannelStore() {
        val pm = shadowOf(TestKit.app.packageManager)
        // The build's channel, as the manifest meta-data CHANNEL gives it.
        pm.getInternalMutablePackageInfo(TestKit.app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("CHANNEL", "huawei") }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TextView>(R.id.homeShareTv).performClick()
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals("www.baidu.com", share.getStringExtra(Intent.EXTRA_TEXT))

        main.findViewById<TextView>(R.id.homeCommentTv).performClick()
        val market = shadowOf(main).nextStartedActivity
        assertEquals("market://details?id=${main.packageName}", market.dataString)
        // Before the store app is installed the market intent names no package, so any market
        // handler may take it.
        assertNull(market.`package`)
        pm.installPackage(PackageInfo().apply { packageName = "com.huawei.appmarket" })
        main.findViewById<TextView>(R.id.homeCommentTv).performClick()
        assertEquals("com.huawei.appmarket", shadowOf(main).nextStartedActivity.`package`)
        // With no app that opens market links, the comment row opens nothing.
        shadowOf(TestKit.app).checkActivities(true)
        // checkActivities makes startActivity throw when nothing resolves the intent, so the test
        // passes only if this click copes with that case.
        main.findViewById<TextView>(R.id.homeCommentTv).performClick()
    }
}
