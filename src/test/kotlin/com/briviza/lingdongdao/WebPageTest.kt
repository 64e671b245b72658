/*
 * Checks CommonWebAct end to end. Its four openers start it with a title and an https url, and a
 * blank url starts nothing. The page loads the url with os and device id params added and closes
 * on back. Its file chooser opens the picture selector and answers the WebView with the picked
 * file, or with null on cancel.
 */
package com.briviza.lingdongdao

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ImageView
import com.briviza.lingdongdao.activity.CommonWebAct
import com.briviza.lingdongdao.activity.DisplayActivity
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WebPageTest {

    @Test
    fun openersStartThePageWhichLoadsTheUrlWithParams() {
        val host = Robolectric.buildActivity(DisplayActivity::class.java).setup().get()
        CommonWebAct.openUserAgreement(host)
        CommonWebAct.openPrivacyPolicy(host)
        CommonWebAct.openSuggestPage(host)
        CommonWebAct.openWebActivity(host, "活动", "https://x.example/page")
        // nextStartedActivity consumes the newest intent first and gives null when none remain, so
        // the sequence is reversed back into call order.
        val started = generateSequence { shadowOf(host).nextStartedActivity }.toList().reversed()
        // Titles in call order: the agreement, privacy and feedback strings from resources, then
        // the title given to openWebActivity.
        assertEquals(listOf(R.string.home_option_user_agreement, R.string.home_option_privacy, R.string.home_option_feedback)
            .map { host.getString(it) } + "活动", started.map { it.getStringExtra(CommonWebAct.PARAMS_TITLE) })
        assertTrue(started.all { it.component?.className == CommonWebAct::class.java.name && it.getStringExtra("url")!!.startsWith("https://") })
        // A blank url is refused, so no intent is queued.
        CommonWebAct.openWebActivity(host, "活动", " ")
        assertNull(shadowOf(host).nextStartedActivity)

        // The page is built from the last queued intent, the openWebActivity one with its own
        // title and url.
        val web = Robolectric.buildActivity(CommonWebAct::class.java, started.last()).setup().get()
        assertTrue(web.screenTexts().contains("活动"))
        val loaded = shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        // The loaded url keeps the given one and appends a query holding at least os=android and a
        // device_id parameter.
        assertTrue(loaded, loaded.startsWith("https://x.example/page?") && "os=android" in loaded && "device_id=" in loaded)
        web.findViewById<ImageView>(R.id.back_iv).performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun fileChooserOpensThePickerAndHandsBackTheFile() {
        val intent = Intent().putExtra("title", "意见反馈").putExtra("url", "https://x.example/suggest")
        val web = Robolectric.buildActivity(CommonWebAct::class.java, intent).setup().get()
        // Granted up front so the chooser can go straight to the picker activity that the helper
        // asserts.
        shadowOf(web.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        val view = web.findViewById<WebView>(R.id.web_view)
        val answers = ArrayList<Array<Uri>?>()
        fun choose() {
            ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS) // past the picker's double-click guard
            // Each call hands a new ValueCallback whose answer is appended to answers, so answers
            // follow the order of the choose calls.
            shadowOf(view).webChromeClient!!.onShowFileChooser(view, ValueCallback { answers += it }, null)
            assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(web).nextStartedActivity.component?.className)
        }
        val picked = File(web.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        choose()
        // Calling the listener the page registered on the selector config reports one picked file
        // by its real path.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { realPath = picked.absolutePath }))
        choose()
        // Cancel must still answer the WebView, with null, or the second answer would be missing.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onCancel()
        assertEquals(2, answers.size)
        // The picked path comes back as a file Uri.
        assertArrayEquals(arrayOf(Uri.fromFile(picked)), answers[0])
        assertNull(answers[1])
    }
}
