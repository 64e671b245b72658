// Stand-in for AndroidAutoSize (me.jessyan.autosize.utils), which no registry serves: dp to px by
// the context's display density.
package me.jessyan.autosize.utils

import android.content.Context

object AutoSizeUtils {
    @JvmStatic
    fun dp2px(context: Context, value: Float): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context, value: Int): Int = dp2px(context, value.toFloat())
}
