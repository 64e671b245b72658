/*
 * Login dialog that links to the user agreement and privacy policy pages and lets the wx login
 * button proceed only when the agreement checkbox is ticked; the box's state is read at the moment
 * of the tap.
 */
package com.briviza.lingdongdao.views

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import com.lxj.xpopup.core.CenterPopupView
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.activity.CommonWebAct

class CustomLoginPop(context: Context) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.agreement_tv).setOnClickListener {
            CommonWebAct.openUserAgreement(context)
        }
        findViewById<View>(R.id.privacy_tv).setOnClickListener {
            CommonWebAct.openPrivacyPolicy(context)
        }
        val agreeCb = findViewById<CheckBox>(R.id.agree_cb)
        findViewById<View>(R.id.wx_login_layout).setOnClickListener {
            // Without the box ticked, a toast asks the user to read and accept, and the dialog
            // stays open.
            if (!agreeCb.isChecked) {
                showToast()
                return@setOnClickListener
            }

            loginByWx()

        }
    }

    private fun showToast() {
        Toast.makeText(context, "请阅读协议并勾选同意按钮", Toast.LENGTH_SHORT).show()
    }

    private fun loginByWx() {
        dismiss()
    }

    override fun getImplLayoutId() = R.layout.pop_login_layout
}
