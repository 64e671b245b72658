/*
 * Shows a centered popup that reports whether three permissions are on (accessibility,
 * notification reading, floating window) and lets the user open the matching setting or request
 * for any that are off. onCreate binds the three state labels and wires each row's click. It then
 * calls onResume, which re-checks all three permissions and paints each label with the granted or
 * not-granted text in green or red. onResume is public, so the same refresh can run again later.
 * The floating-window label is also repainted directly from the permission request's result
 * callback.
 */
package com.briviza.lingdongdao.views

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lxj.xpopup.core.CenterPopupView
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.utils.CommonUtil

class CustomPermissionPop(context: Context) : CenterPopupView(context) {

    private var tvPermissionAccess: TextView? = null
    private var tvPermissionNotify: TextView? = null
    /**
     * Written both by onResume and by the floating-window permission callback in onCreate.
     */
    internal var tvPermissionFloat: TextView? = null

    override fun getImplLayoutId() = R.layout.pop_permission_layout

    override fun onCreate() {
        super.onCreate()

        this.tvPermissionAccess = findViewById(R.id.permissionAccessStateTv)
        this.tvPermissionNotify = findViewById(R.id.permissionNotifyStateTv)
        this.tvPermissionFloat = findViewById(R.id.permissionFloatStateTv)

        // Each row opens its settings screen only while the permission is still off, so tapping a
        // granted row does nothing.
        findViewById<View>(R.id.permissionAccessTv).setOnClickListener {
            if (!CommonUtil.isAccessibilityEnabled(context)) {
                CommonUtil.gotoAccessibilitySetting(context)
            }
        }

        findViewById<View>(R.id.permissionNotifyTv).setOnClickListener {
            if (!CommonUtil.isNotifyReadEnable(context)) {
                CommonUtil.gotoNotificationSetting(context)
            }
        }

        findViewById<View>(R.id.permissionFloatTv).setOnClickListener {
            if (!PermissionUtils.checkPermission(context)) {
                // Requires the popup's context to be an Activity, because the cast throws
                // otherwise.
                PermissionUtils.requestPermission(context as Activity, object :
                    OnPermissionResult {
                    // Only this label is updated here. The other two change only when onResume
                    // runs again.
                    override fun permissionResult(isOpen: Boolean) {
                        if (isOpen) {
                            tvPermissionFloat?.text = isGrantedText()
                            tvPermissionFloat?.setTextColor(
                                ContextCompat.getColor(context, R.color.green_ok_color)
                            )
                        } else {
                            tvPermissionFloat?.text = isGrantedText(false)
                            tvPermissionFloat?.setTextColor(
                                ContextCompat.getColor(context, R.color.red)
                            )
                        }
                    }
                })
            }
        }

        // Without this call, the labels would keep whatever the layout defines until onResume is
        // next called.
        onResume()
    }

    fun onResume() {

        if (CommonUtil.isAccessibilityEnabled(context)) {
            tvPermissionAccess?.text = isGrantedText()
            tvPermissionAccess?.setTextColor(
                ContextCompat.getColor(context, R.color.green_ok_color)
            )
        } else {
            tvPermissionAccess?.text = isGrantedText(false)
            tvPermissionAccess?.setTextColor(ContextCompat.getColor(context, R.color.red))
        }

        if (CommonUtil.isNotifyReadEnable(context)) {
            tvPermissionNotify?.text = isGrantedText()
            tvPermissionNotify?.setTextColor(
                ContextCompat.getColor(context, R.color.green_ok_color)
            )
        } else {
            tvPermissionNotify?.text = isGrantedText(false)
            tvPermissionNotify?.setTextColor(ContextCompat.getColor(context, R.color.red))
        }

        if (PermissionUtils.checkPermission(context)) {
            tvPermissionFloat?.text = isGrantedText()
            tvPermissionFloat?.setTextColor(
                ContextCompat.getColor(context, R.color.green_ok_color)
            )
        } else {
            tvPermissionFloat?.text = isGrantedText(false)
            tvPermissionFloat?.setTextColor(ContextCompat.getColor(context, R.color.red))
        }

    }

    /**
     * The default of true lets isGrantedText() stand for the granted text, and
     * isGrantedText(false) stand for the not-granted one.
     */
    private fun isGrantedText(isGranted: Boolean = true): String {
        return if (isGranted) context.getString(R.string.permission_grant)
        else context.getString(R.string.permission_not_granted)
    }
}
