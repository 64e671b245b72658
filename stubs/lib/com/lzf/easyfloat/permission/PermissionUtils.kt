// Stand-in for EasyFloat (com.lzf.easyfloat), which no registry serves: checks and requests the
// "display over other apps" permission.
package com.lzf.easyfloat.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.lzf.easyfloat.interfaces.OnPermissionResult

object PermissionUtils {

    fun checkPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    fun requestPermission(activity: Activity, onPermissionResult: OnPermissionResult) {
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
        )
        onPermissionResult.permissionResult(checkPermission(activity))
    }
}
