/*
 * Shows the privacy agreement dialog and handles refusal in two steps. The first tap on cancel
 * swaps the dialog into a warning state and sets shouldExit; in that state cancel dismisses the
 * dialog and finishes the host when the context is an Activity, while confirm restores the
 * original text and links. Confirming from the normal state records that the first launch is over,
 * dismisses, then calls the optional listener, so the listener runs only after agreement.
 */
package com.briviza.lingdongdao.views

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.activity.CommonWebAct
import com.briviza.lingdongdao.dp
import com.briviza.lingdongdao.utils.Preferences

class CustomAgreementPop(context: Context, private val listener :(() -> Unit)?= null) : CenterPopupView(context) {
    /**
     * False while the normal agreement text is shown and true while the refusal warning is shown;
     * both buttons branch on it.
     */
    private var shouldExit = false
    override fun onCreate() {
        super.onCreate()
        val agreementTv = findViewById<View>(R.id.agreement_tv)
        val privacyTv = findViewById<View>(R.id.privacy_tv)
        val cancelTv = findViewById<TextView>(R.id.tv_cancel)
        val confirmTv = findViewById<TextView>(R.id.tv_confirm)
        val titleTv = findViewById<TextView>(R.id.title_tv)
        val contentTv = findViewById<TextView>(R.id.content_tv)
        agreementTv.setOnClickListener {
            CommonWebAct.openUserAgreement(context)
        }
        privacyTv.setOnClickListener {
            CommonWebAct.openPrivacyPolicy(context)
        }
        cancelTv.setOnClickListener {
            // 不同意：第一次给出提示，再次点击则退出
            if (shouldExit) {
                dismiss()
                // If the context is not an Activity, the second refusal only closes the dialog.
                if (context is Activity) (context as Activity).finish()
            } else {
                privacyTv.visibility = View.GONE
                agreementTv.visibility = View.GONE
                titleTv.text = "您需要同意隐私协议才可以继续使用桌面灵动岛"
                contentTv.text = "若您不同意隐私政策，很遗憾我们将无法为您提供服务"
                cancelTv.text = "退出应用"
                confirmTv.text = "再次查看"
                contentTv.setPadding(0,0,0,16.dp)
                shouldExit = true
            }
        }
        confirmTv.setOnClickListener {
            if (shouldExit) {
                privacyTv.visibility = View.VISIBLE
                agreementTv.visibility = View.VISIBLE
                titleTv.text = "温馨提示"
                contentTv.text = context.getString(R.string.agreement_text)
                cancelTv.text = "不同意"
                confirmTv.text = "同意"
                contentTv.setPadding(0,0,0,0)
                shouldExit = false
            } else {
                Preferences.setFirstIn(context,false)
                dismiss()
                listener?.invoke()
            }
        }


    }



    override fun getImplLayoutId() = R.layout.pop_agreement_layout
}
