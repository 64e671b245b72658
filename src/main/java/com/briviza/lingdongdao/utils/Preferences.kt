/*
 * Wraps one private SharedPreferences file with a getter and setter per setting. Each getter
 * supplies its own default, and each setter writes through apply. Bean and list values go through
 * a new Gson instance on every call, and their getters return null when nothing is stored under
 * the key.
 */
package com.briviza.lingdongdao.utils

import android.content.Context
import android.content.SharedPreferences
import com.briviza.lingdongdao.bean.BoardItemBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The app's settings and account data, all in one SharedPreferences file. Lists and beans are
 * stored as Gson JSON. A negative stored location means no saved position.
 */
object Preferences {

    /**
     * Looked up on every call. The framework returns the same instance for the same name within a
     * process, so each call sees the others' writes.
     */
    private fun sp(context: Context): SharedPreferences =
        context.getSharedPreferences("lingdongdao_prefs", Context.MODE_PRIVATE)

    /**
     * apply updates memory at once and writes to disk in the background, so a getter right after a
     * setter already sees the new value.
     */
    private fun putBoolean(context: Context, key: String, value: Boolean) =
        sp(context).edit().putBoolean(key, value).apply()

    private fun putInt(context: Context, key: String, value: Int) =
        sp(context).edit().putInt(key, value).apply()

    private fun putString(context: Context, key: String, value: String?) =
        sp(context).edit().putString(key, value).apply()

    /**
     * Defaults to true, so a fresh install counts as a first start until false is written.
     */
    fun isFirstIn(context: Context) = sp(context).getBoolean("first_in", true)
    fun setFirstIn(context: Context, value: Boolean) = putBoolean(context, "first_in", value)

    fun isFirstAbs(context: Context) = sp(context).getBoolean("first_abs", false)
    fun setFirstAbs(context: Context, value: Boolean) = putBoolean(context, "first_abs", value)

    fun isAgreeInstallAppPm(context: Context) = sp(context).getBoolean("agree_install_app_pm", false)
    fun setAgreeInstallAppPm(context: Context, value: Boolean) = putBoolean(context, "agree_install_app_pm", value)

    /**
     * Null until set. ParamsString uses this value first and falls back to the manifest channel
     * only when it is empty.
     */
    fun getAppChannel(context: Context): String? = sp(context).getString("app_channel", null)
    fun setAppChannel(context: Context, value: String?) = putString(context, "app_channel", value)

    /**
     * Holds the fallback id that StringUtils.getDeviceID creates when ANDROID_ID is blank.
     */
    fun getDeviceId(context: Context): String? = sp(context).getString("device_id", null)
    fun setDeviceId(context: Context, value: String) = putString(context, "device_id", value)

    /**
     * Never returns null: a missing key and a removed key both read as an empty string.
     */
    fun getToken(context: Context): String = sp(context).getString("token", "") ?: ""
    /**
     * Storing null removes the key, after which getToken returns an empty string and isLogin is
     * false.
     */
    fun setToken(context: Context, value: String?) = putString(context, "token", value)
    /**
     * Only a non-blank token counts as logged in, so a token of spaces alone reads as logged out.
     */
    fun isLogin(context: Context) = getToken(context).isNotBlank()

    fun setUserInfo(context: Context, value: String) = putString(context, "user_info", value)

    fun getUserLevel(context: Context) = sp(context).getInt("user_level", 0)
    fun setUserLevel(context: Context, value: Int) = putInt(context, "user_level", value)

    fun isSwitchMainOn(context: Context) = sp(context).getBoolean("switch_main", false)
    fun setSwitchMain(context: Context, value: Boolean) = putBoolean(context, "switch_main", value)

    fun isSwitchNotifyOpen(context: Context) = sp(context).getBoolean("switch_notify", false)
    fun setSwitchNotify(context: Context, value: Boolean) = putBoolean(context, "switch_notify", value)

    fun isSwitchFloatOpen(context: Context) = sp(context).getBoolean("switch_float", false)
    fun setSwitchFloat(context: Context, value: Boolean) = putBoolean(context, "switch_float", value)

    fun isNotifyAll(context: Context) = sp(context).getBoolean("notify_all", false)
    fun setNotifyAll(context: Context, value: Boolean) = putBoolean(context, "notify_all", value)

    fun isNotifyDraggable(context: Context) = sp(context).getBoolean("notify_draggable", false)
    fun setNotifyDraggable(context: Context, value: Boolean) = putBoolean(context, "notify_draggable", value)

    fun isShowOnLock(context: Context) = sp(context).getBoolean("show_on_lock", false)
    fun setShowOnLock(context: Context, value: Boolean) = putBoolean(context, "show_on_lock", value)

    // 0: always show, 1: show when a notification comes.
    fun getShowMode(context: Context) = sp(context).getInt("show_mode", 0)
    fun setShowMode(context: Context, value: Int) = putInt(context, "show_mode", value)

    // 0: middle, 1: left, 2: right.
    fun getCameraLocal(context: Context) = sp(context).getInt("camera_local", 0)
    fun setCameraLocal(context: Context, value: Int) = putInt(context, "camera_local", value)

    /**
     * Both coordinates default to -1 and are stored under separate keys, so one can be saved
     * without the other.
     */
    fun getLocationX(context: Context) = sp(context).getInt("location_x", -1)
    fun setLocationX(context: Context, value: Int) = putInt(context, "location_x", value)
    fun getLocationY(context: Context) = sp(context).getInt("location_y", -1)
    fun setLocationY(context: Context, value: Int) = putInt(context, "location_y", value)

    fun getLocationTouchX(context: Context) = sp(context).getInt("location_touch_x", -1)
    fun setLocationTouchX(context: Context, value: Int) = putInt(context, "location_touch_x", value)
    fun getLocationTouchY(context: Context) = sp(context).getInt("location_touch_y", -1)
    fun setLocationTouchY(context: Context, value: Int) = putInt(context, "location_touch_y", value)

    // Alpha of the touch float as a percent from 10 to 70.
    fun getAssistiveAlpha(context: Context) = sp(context).getInt("assistive_alpha", 40)
    /**
     * Stored as given, with no clamping to that range here.
     */
    fun setAssistiveAlpha(context: Context, value: Int) = putInt(context, "assistive_alpha", value)

    fun getAssistiveDoubleAction(context: Context): BoardItemBean? =
        sp(context).getString("assistive_double_action", null)?.let {
            // Gson matches fields by name, so a field missing from the stored JSON keeps Gson's
            // default. Malformed JSON throws JsonSyntaxException.
            Gson().fromJson(it, BoardItemBean::class.java)
        }

    fun setAssistiveDoubleAction(context: Context, bean: BoardItemBean) =
        putString(context, "assistive_double_action", Gson().toJson(bean))

    fun getMenuList(context: Context): List<BoardItemBean>? =
        sp(context).getString("menu_list", null)?.let {
            // The anonymous TypeToken keeps the element type, so elements come back as
            // BoardItemBean and not as maps.
            Gson().fromJson<List<BoardItemBean>>(it, object : TypeToken<List<BoardItemBean>>() {}.type)
        }

    /**
     * The whole list is rewritten on every save. An empty list is stored as "[]" and reads back as
     * an empty list, not null.
     */
    fun saveMenuList(context: Context, list: List<BoardItemBean>) =
        putString(context, "menu_list", Gson().toJson(list))

    // JSON list of PopData, written and read by the caller.
    fun getPopData(context: Context): String? = sp(context).getString("pop_data", null)
    /**
     * Stored as given without parsing, so invalid JSON only shows up where the caller reads it.
     */
    fun setPopData(context: Context, value: String) = putString(context, "pop_data", value)
}
