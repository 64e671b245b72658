/*
 * Provides a title bar view that inflates its layout into itself, takes its title text from the
 * titleBarTitle XML attribute, and finishes the hosting Activity when the back icon is tapped.
 */
package com.briviza.lingdongdao.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.briviza.lingdongdao.R

class CustomTitleBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr, defStyleRes) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_title_bar_layout, this)

        val styleAble = context.obtainStyledAttributes(attributeSet, R.styleable.CustomTitleBar)

        val title = styleAble.getString(R.styleable.CustomTitleBar_titleBarTitle)

        view.findViewById<TextView>(R.id.title_text).text = title

        // The back icon closes the screen only when the view's context is itself an Activity. With
        // any other context the tap does nothing.
        view.findViewById<View>(R.id.back_iv).setOnClickListener {
            if (context is Activity) {
                context.finish()
            }
        }
        // Recycled after all attributes are read, since the typed array must not be used
        // afterwards.
        styleAble.recycle()
    }
}
