// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a popup is a full-size dimmed
// FrameLayout added to the activity's content view, holding the popup's own layout.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lxj.xpopup.interfaces.SimpleCallback

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    internal var dismissOnBack = true
    internal var dismissOnOutside = true
    internal var callback: SimpleCallback? = null
    private var created = false

    /** The gravity of the popup's own layout inside the dimmed frame. */
    protected open val contentGravity = Gravity.CENTER

    val isShow: Boolean
        get() = parent != null

    init {
        setBackgroundColor(0x80000000.toInt())
        // Taps that reach the frame fell outside the content (the content is clickable).
        setOnClickListener { if (dismissOnOutside) dismiss() }
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && dismissOnBack) dismiss()
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    protected open fun getImplLayoutId(): Int = 0

    protected open fun onCreate() {}

    /** Builds the popup's content; by default inflates getImplLayoutId(). */
    protected open fun createContent(): View =
        LayoutInflater.from(context).inflate(getImplLayoutId(), this, false)

    fun show(): BasePopupView {
        if (isShow) return this
        if (!created) {
            val content = createContent()
            val lp = content.layoutParams as? LayoutParams
                ?: LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.gravity = contentGravity
            content.isClickable = true
            addView(content, lp)
            created = true
            onCreate()
        }
        val root = activityOf(context).window.decorView.findViewById<ViewGroup>(android.R.id.content)
        root.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        isFocusableInTouchMode = true
        requestFocus()
        return this
    }

    fun dismiss() {
        if (!isShow) return
        (parent as ViewGroup).removeView(this)
        callback?.onDismiss(this)
    }

    internal fun dip(value: Int) = (value * resources.displayMetrics.density).toInt()

    private fun activityOf(c: Context): Activity =
        c as? Activity ?: activityOf((c as ContextWrapper).baseContext)
}

open class CenterPopupView(context: Context) : BasePopupView(context)

open class BottomPopupView(context: Context) : BasePopupView(context) {
    override val contentGravity = Gravity.BOTTOM
}
