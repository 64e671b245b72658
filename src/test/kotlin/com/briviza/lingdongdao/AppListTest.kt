/*
 * Robolectric tests for the app picker and its saved list. A helper installs fake launchable
 * packages in the shadow PackageManager. One test drives AppListActivity through grouping,
 * toggling, select-all and back. Another checks NotifyActivity's one-time tip before it opens the
 * picker, and the last one saves the app list and reads it back, including missing and unreadable
 * files.
 */
package com.briviza.lingdongdao

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.CheckBox
import com.briviza.lingdongdao.TestKit.app
import com.briviza.lingdongdao.TestKit.clickText
import com.briviza.lingdongdao.activity.AppListActivity
import com.briviza.lingdongdao.activity.NotifyActivity
import com.briviza.lingdongdao.bean.AppEntity
import com.briviza.lingdongdao.eventbus.RefreshAppListEvent
import com.briviza.lingdongdao.eventbus.RefreshSelectedAppEvent
import com.briviza.lingdongdao.utils.Preferences
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppListTest {

    /**
     * Records the two refresh events posted on back, in the order they arrive, so the test can
     * check both counts.
     */
    class Events {
        val posted = ArrayList<Any>()
        @Subscribe fun on(e: RefreshSelectedAppEvent) { posted += e }
        @Subscribe fun on(e: RefreshAppListEvent) { posted += e }
    }

    private fun install(pkg: String, label: String) {
        val pm = shadowOf(app.packageManager)
        val info = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; icon = 1 }
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info })
        pm.setApplicationIcon(pkg, BitmapDrawable(app.resources, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        // The launcher intent entry gives the package a launchable activity named pkg.Main.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; applicationInfo = info } })
    }

    @Test
    fun listsAppsByLetterTogglesSelectsAllAndSavesOnBack() {
        install("com.banana", "Banana")
        install("com.xigua", "西瓜")
        val act = Robolectric.buildActivity(AppListActivity::class.java).setup().get()
        val rv = act.findViewById<View>(R.id.indexLayout)
        waitFor { rv.texts().contains("西瓜") }
        // The test app itself is listed with the two installed packages, each under its index
        // letter. Blank texts are filtered out before the comparison.
        assertEquals(listOf("B", "Banana", "L", "灵动岛", "X", "西瓜"), rv.texts().filter { it.isNotBlank() })
        fun checked(name: String) = rv.rowOf(name).let { it.findViewById<CheckBox>(R.id.app_select_cb).isChecked }

        rv.rowOf("Banana").performClick().also { waitFor { true } }
        assertTrue(checked("Banana") && !checked("西瓜"))
        // Select-all checks every row and also turns on the notify-all preference.
        act.findViewById<CheckBox>(R.id.select_all_cb).performClick()
        waitFor { checked("西瓜") && checked("灵动岛") }
        assertTrue(Preferences.isNotifyAll(app))

        // Registered only around onBackPressed, so it captures just the events that back posts.
        val events = Events().also { EventBus.getDefault().register(it) }
        act.onBackPressed()
        EventBus.getDefault().unregister(events)
        // Three selected apps give a count of 3 in the first event and a list of 3 in the second.
        assertEquals(listOf(3, 3), listOf((events.posted[0] as RefreshSelectedAppEvent).num, (events.posted[1] as RefreshAppListEvent).list!!.size))
        // The saved packages are compared as a set, since their order is not asserted.
        waitFor { TestKit.readApps()?.map { it.packageName }?.toSet() == setOf("com.banana", "com.xigua", app.packageName) }
        assertTrue(act.isFinishing)
    }

    @Test
    fun checkForOpenShowsTheTipBeforeFirstUse() {
        val controller = Robolectric.buildActivity(NotifyActivity::class.java).setup()
        val notify = controller.get()
        val tip = notify.getString(R.string.permission_app_list_tip)
        // The first tap shows the tip instead of opening the picker. Confirming it opens
        // AppListActivity and stores the agreement.
        clickText(notify, notify.getString(R.string.notify_option_apps))
        assertTrue(notify.screenTexts().contains(tip))
        clickText(notify, "确定")
        assertEquals(AppListActivity::class.java.name, shadowOf(notify).nextStartedActivity.component?.className)
        assertTrue(Preferences.isAgreeInstallAppPm(app))
        // With the agreement stored, a second tap opens the picker straight away and shows no tip.
        clickText(notify, notify.getString(R.string.notify_option_apps))
        assertFalse(notify.screenTexts().contains(tip))
        assertEquals(AppListActivity::class.java.name, shadowOf(notify).nextStartedActivity.component?.className)
        controller.destroy()
    }

    @Test
    fun savedListReadsBackAndMissingOrGarbageFileGivesNull() {
        // Nothing saved yet reads as null, not as an empty list.
        assertNull(TestKit.readApps())
        val list = listOf(AppEntity("微信", "com.tencent.mm", "/icons/mm.png"), AppEntity("Banana", "com.banana", ""))
        TestKit.saveApps(list)
        assertEquals(list.map { it.name to it.icon_path }, TestKit.readApps()!!.map { it.name to it.icon_path })
        // Overwriting the saved file with malformed JSON makes readApps return null instead of
        // throwing.
        File(app.filesDir, "widData/app_list_sdx").writeText("{not json")
        assertNull(TestKit.readApps())
    }
}

/**
 * Finds the views showing the text and returns the first one's parent, taken as its list row.
 * first() throws when no view matches.
 */
private fun View.rowOf(text: String): View {
    val out = ArrayList<View>()
    findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT)
    return out.first().parent as View
}
