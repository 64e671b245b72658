/*
 * Converts dp to pixels and reads the screen size from the context's display metrics.
 */
package com.briviza.lingdongdao.utils

import android.content.Context

object ScreenUtils {

    /**
     * Rounds half up: 10 dp at density 2.75 is 27.5, which becomes 28.
     */
    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
