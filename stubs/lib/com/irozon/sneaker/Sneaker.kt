// Stand-in for Sneaker (com.irozon.sneaker), which no registry serves: shows a custom view at the
// top of the activity's window for about three seconds.
package com.irozon.sneaker

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class Sneaker private constructor(private val activity: Activity) {
    /** The activity's content view, the parent to inflate a custom sneaker against. */
    val view: ViewGroup?
        get() = activity.findViewById(android.R.id.content)

    fun sneakCustom(layout: View): Sneaker {
        val decor = activity.window.decorView as? ViewGroup ?: return this
        decor.addView(
            layout,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
            )
        )
        layout.postDelayed({ decor.removeView(layout) }, DURATION)
        return this
    }

    companion object {
        private const val DURATION = 3000L

        @JvmStatic
        fun with(activity: Activity) = Sneaker(activity)
    }
}
