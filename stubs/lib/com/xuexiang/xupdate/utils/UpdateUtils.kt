// Stand-in for XUpdate (com.xuexiang.xupdate), which no registry serves: the installed
// version code.
package com.xuexiang.xupdate.utils

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

object UpdateUtils {
    @JvmStatic
    fun getVersionCode(context: Context): Int =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()
}
