/*
 * Checks the main open switch in MainActivity with and without permissions. Without them, tapping
 * the option brings up a popup whose access, notify and float state rows read as not granted in
 * red, and the access and notify rows open the matching system settings. With accessibility and
 * notification-listener access set directly, the same option flips the switch, the saved main flag
 * and the "notify" float together.
 */
package com.briviza.lingdongdao

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.ComponentName
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import com.briviza.lingdongdao.TestKit.app
import com.briviza.lingdongdao.activity.MainActivity
import com.briviza.lingdongdao.service.DaoAccessibilityService
import com.briviza.lingdongdao.utils.Preferences
import com.kyleduo.switchbutton.SwitchButton
import com.lzf.easyfloat.EasyFloat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainSwitchTest {
    /**
     * Reading TestServer.server in init makes the server exist before each test builds the
     * activity.
     */
    init { TestServer.server }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun withoutPermissionsThePopupShowsRedRowsThatOpenSettings() {
        val main = main()
        TestKit.clickText(main, main.getString(R.string.home_option_open))
        listOf(R.id.permissionAccessStateTv, R.id.permissionNotifyStateTv, R.id.permissionFloatStateTv).forEach {
            val state = main.findViewById<TextView>(it)
            assertEquals(main.getString(R.string.permission_not_granted), state.text.toString())
            assertEquals(main.getColor(R.color.red), state.currentTextColor)
        }
        main.findViewById<TextView>(R.id.permissionAccessTv).performClick()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).nextStartedActivity.action)
        main.findViewById<TextView>(R.id.permissionNotifyTv).performClick()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun withPermissionsTheSwitchFlipsSavesAndShowsTheNotifyFloat() {
        // Accessibility and notification access enabled, as the settings screens would do it.
        val info = AccessibilityServiceInfo()
        // AccessibilityServiceInfo has no public setter for its component, so reflection sets it,
        // letting the enabled list name DaoAccessibilityService.
        AccessibilityServiceInfo::class.java.getDeclaredMethod("setComponentName", ComponentName::class.java)
            .invoke(info, ComponentName(app, DaoAccessibilityService::class.java))
        shadowOf(app.getSystemService(AccessibilityManager::class.java)).setEnabledAccessibilityServiceList(listOf(info))
        // The secure setting lists enabled listeners as package/class component names; this entry
        // names DaoNotificationService.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            "com.briviza.lingdongdao/com.briviza.lingdongdao.service.DaoNotificationService")
        // The notify switch is on beforehand, and the "notify" float checks after each flip rely
        // on it.
        Preferences.setSwitchNotify(app, true)
        TestKit.withService {
            val main = main()
            val switch = main.findViewById<SwitchButton>(R.id.homeOpenSw)
            TestKit.clickText(main, main.getString(R.string.home_option_open))
            assertTrue(switch.isChecked && Preferences.isSwitchMainOn(app) && EasyFloat.isShow("notify"))
            TestKit.clickText(main, main.getString(R.string.home_option_open))
            assertFalse(switch.isChecked || Preferences.isSwitchMainOn(app) || EasyFloat.isShow("notify"))
        }
    }
}
