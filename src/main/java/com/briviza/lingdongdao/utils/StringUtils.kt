package com.briviza.lingdongdao.utils

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat
import com.briviza.lingdongdao.network.ParamsString
import java.net.URLEncoder

object StringUtils {

    private const val CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    fun getRandomString(length: Int): String =
        (1..length).map { CHARS.random() }.joinToString("")

    fun isEmpty(text: CharSequence?) = text.isNullOrEmpty()

    /**
     * The common request params as a url query string, values URL-encoded.
     */
    fun getWebParamsStr(context: Context): String =
        ParamsString(context).param.entries.joinToString("&") {
            "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}"
        }

    /**
     * The url with the common request params joined to its query with "&", or starting one with "?".
     */
    fun addWebParams(context: Context, url: String): String =
        url + (if (url.contains("?")) "&" else "?") + getWebParamsStr(context)

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getVersionCode(context: Context): Int =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()

    /**
     * The application's meta-data "CHANNEL", or null when absent.
     */
    fun getChannelName(context: Context): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("CHANNEL")?.toString()

    /**
     * ANDROID_ID, or a random id made once and kept in Preferences when that is blank.
     */
    fun getDeviceID(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrBlank()) return androidId
        return Preferences.getDeviceId(context) ?: getRandomString(16).also {
            Preferences.setDeviceId(context, it)
        }
    }
}
