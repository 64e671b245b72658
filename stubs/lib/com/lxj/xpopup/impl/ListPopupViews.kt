// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the bottom and centre list
// popups, one text row per item, built in code.
package com.lxj.xpopup.impl

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnSelectListener

class BottomListPopupView(
    context: Context,
    private val title: CharSequence?,
    private val data: Array<out String?>,
    private val listener: OnSelectListener?
) : BottomPopupView(context) {
    override fun createContent() = listContent(this, title, data, null, -1, listener, 0)
}

class CenterListPopupView(
    context: Context,
    private val title: CharSequence?,
    private val data: Array<out String?>,
    private val iconIds: IntArray?,
    private val checkedPosition: Int,
    private val listener: OnSelectListener?
) : CenterPopupView(context) {
    override fun createContent() =
        listContent(this, title, data, iconIds, checkedPosition, listener, dip(32))
}

/** A title (when not blank) and a row per item; a tap reports (position, text) and dismisses. */
private fun listContent(
    popup: BasePopupView, title: CharSequence?, data: Array<out String?>, iconIds: IntArray?,
    checkedPosition: Int, listener: OnSelectListener?, margin: Int
): View {
    val context = popup.context
    fun row(label: CharSequence?) = TextView(context).apply {
        text = label
        textSize = 16f
        setPadding(popup.dip(20), popup.dip(14), popup.dip(20), popup.dip(14))
    }
    val box = LinearLayout(context)
    box.orientation = LinearLayout.VERTICAL
    box.setBackgroundColor(Color.WHITE)
    if (!title.isNullOrBlank()) box.addView(row(title).apply { typeface = Typeface.DEFAULT_BOLD })
    data.forEachIndexed { position, item ->
        box.addView(row(item).apply {
            if (iconIds != null) setCompoundDrawablesWithIntrinsicBounds(iconIds[position], 0, 0, 0)
            // The checked row is only tinted and marked selected here; XPopup's centre list also
            // shows a check mark beside it.
            if (position == checkedPosition) {
                isSelected = true
                setTextColor(0xFF1E88E5.toInt())
            }
            setOnClickListener {
                listener?.onSelect(position, item)
                popup.dismiss()
            }
        })
    }
    return ScrollView(context).apply {
        addView(box)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { leftMargin = margin; rightMargin = margin }
    }
}
