// Stand-in for AndroidAutoSize (me.jessyan.autosize.utils), which no registry serves: the system
// status bar height.
package me.jessyan.autosize.utils

import android.content.res.Resources

object ScreenUtils {
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
