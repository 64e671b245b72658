/*
 * Wraps an XPopup loading popup that ignores outside touches. show() reuses a popup that is
 * already showing, show(progress) always swaps in a new popup with that text, and dismiss hides
 * whichever popup is stored.
 */
package com.briviza.lingdongdao.views

import android.content.Context
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.briviza.lingdongdao.R

class ProgressDialog(val context: Context) {

    private val popup = XPopup.Builder(context)
    private var loadingPopupView: LoadingPopupView? = null

    fun show() {
        val loading = loadingPopupView
        // Returns early while a popup is visible, so repeated calls do not stack popups.
        if (loading != null && loading.isShow) return

        loadingPopupView = popup.dismissOnTouchOutside(false)
            .asLoading(null, R.layout.xpopup_center_loading)
        loadingPopupView?.show()
    }

    /**
     * Always builds a new popup and replaces the stored one, dismissing the one shown before.
     */
    fun show(progress: String) {
        loadingPopupView?.dismiss()
        loadingPopupView = popup.dismissOnTouchOutside(false).asLoading(progress)
        loadingPopupView?.show()
    }

    fun dismiss() {
        loadingPopupView?.dismiss()
    }

}
