// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the loading popup, either the
// given layout (its "tv_title" TextView gets the title) or a ProgressBar with a title below.
package com.lxj.xpopup.impl

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView

class LoadingPopupView(
    context: Context,
    private val layoutId: Int,
    private val title: CharSequence?
) : CenterPopupView(context) {

    override fun getImplLayoutId() = layoutId

    override fun createContent(): View {
        if (layoutId != 0) return super.createContent()
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        box.setBackgroundColor(Color.WHITE)
        box.setPadding(dip(24), dip(20), dip(24), dip(20))
        box.addView(ProgressBar(context))
        if (!title.isNullOrEmpty()) box.addView(TextView(context).apply { text = title })
        return box
    }

    override fun onCreate() {
        super.onCreate()
        if (layoutId == 0 || title == null) return
        val id = resources.getIdentifier("tv_title", "id", context.packageName)
        findViewById<TextView>(id)?.text = title
    }
}
