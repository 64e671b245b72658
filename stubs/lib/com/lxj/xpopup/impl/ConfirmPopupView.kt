// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the confirm popup (title,
// content, cancel and confirm), built in code.
package com.lxj.xpopup.impl

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

class ConfirmPopupView(
    context: Context,
    private val title: CharSequence?,
    private val content: CharSequence?,
    private val cancelText: CharSequence?,
    private val confirmText: CharSequence?,
    private val confirmListener: OnConfirmListener?,
    private val cancelListener: OnCancelListener?,
    private val isHideCancel: Boolean
) : CenterPopupView(context) {

    override fun createContent(): View {
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.setBackgroundColor(Color.WHITE)
        box.setPadding(dip(20), dip(20), dip(20), dip(8))
        box.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            .apply { leftMargin = dip(32); rightMargin = dip(32) }
        // A null or empty title still gets an empty TextView here, whereas XPopup's confirm popup
        // hides its title view when the title is empty.
        box.addView(TextView(context).apply {
            text = title
            textSize = 18f
            typeface = Typeface.DEFAULT_BOLD
        })
        box.addView(TextView(context).apply {
            text = content
            setPadding(0, dip(12), 0, dip(12))
        })
        val buttons = LinearLayout(context)
        buttons.gravity = Gravity.END
        buttons.addView(button(cancelText ?: "取消") { cancelListener?.onCancel() }.apply {
            if (isHideCancel) visibility = View.GONE
        })
        buttons.addView(button(confirmText ?: "确定") { confirmListener?.onConfirm() })
        box.addView(buttons)
        return box
    }

    private fun button(label: CharSequence, action: () -> Unit) = TextView(context).apply {
        text = label
        textSize = 16f
        setPadding(dip(16), dip(12), dip(16), dip(12))
        setOnClickListener {
            action()
            dismiss()
        }
    }
}
