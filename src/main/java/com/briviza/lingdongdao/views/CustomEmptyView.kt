/*
 * A FrameLayout that inflates the loading layout into itself once, at construction.
 * showLoadingView reveals both the inner loading_ll view and the whole view.
 */
package com.briviza.lingdongdao.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.briviza.lingdongdao.R

/**
 * The loading placeholder shown over a list while its data loads.
 */
class CustomEmptyView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_loading_view, this)
    }

    fun showLoadingView() {
        findViewById<View>(R.id.loading_ll).visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    fun dismiss() {
        // GONE also gives up the layout space. loading_ll's own visibility is left as it is.
        visibility = View.GONE
    }
}
