// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the builder that sets how a
// popup closes and makes the confirm, list, loading and custom popups the app shows.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.BottomListPopupView
import com.lxj.xpopup.impl.CenterListPopupView
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.impl.LoadingPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener
import com.lxj.xpopup.interfaces.SimpleCallback

object XPopup {

    class Builder(private val context: Context) {
        private var dismissOnBack = true
        private var dismissOnOutside = true
        private var callback: SimpleCallback? = null

        fun dismissOnBackPressed(value: Boolean) = apply { dismissOnBack = value }

        fun dismissOnTouchOutside(value: Boolean) = apply { dismissOnOutside = value }

        /**
         * Only onDismiss ever reaches this callback here, right after the view is removed; XPopup
         * also reports showing and calls onDismiss after its closing animation.
         */
        fun setPopupCallback(callback: SimpleCallback?) = apply { this.callback = callback }

        fun asCustom(popupView: BasePopupView?): BasePopupView = setup(popupView!!)

        fun asConfirm(title: CharSequence?, content: CharSequence?, listener: OnConfirmListener?) =
            asConfirm(title, content, null, null, listener, null, false)

        fun asConfirm(
            title: CharSequence?, content: CharSequence?, cancelText: CharSequence?,
            confirmText: CharSequence?, confirmListener: OnConfirmListener?,
            cancelListener: OnCancelListener?, isHideCancel: Boolean
        ) = setup(
            ConfirmPopupView(
                context, title, content, cancelText, confirmText,
                confirmListener, cancelListener, isHideCancel
            )
        )

        fun asBottomList(title: CharSequence?, data: Array<out String?>, listener: OnSelectListener?) =
            setup(BottomListPopupView(context, title, data, listener))

        fun asCenterList(
            title: CharSequence?, data: Array<out String?>, iconIds: IntArray?,
            checkedPosition: Int, listener: OnSelectListener?
        ) = setup(CenterListPopupView(context, title, data, iconIds, checkedPosition, listener))

        fun asLoading(title: CharSequence?) = asLoading(title, 0)

        fun asLoading(title: CharSequence?, layoutId: Int) =
            setup(LoadingPopupView(context, layoutId, title))

        private fun <T : BasePopupView> setup(popup: T): T {
            popup.dismissOnBack = dismissOnBack
            popup.dismissOnOutside = dismissOnOutside
            popup.callback = callback
            return popup
        }
    }
}
