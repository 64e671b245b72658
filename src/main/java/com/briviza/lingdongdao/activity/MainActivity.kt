/*
 * Runs the home screen: a master switch that is gated on notification-read and accessibility
 * permissions, shortcuts to other screens and web pages, and a login that starts when the screen
 * is created. onCreate wires the click listeners and then calls refreshUser, which falls back to
 * visitor login. Every successful login path goes through initUserInfo, which starts the
 * feedback-reply and version checks. newVersion is shared between the version check and the
 * version row's click handler. clickPermission marks the time the permission popup is open, so
 * onResume hands over to the popup instead of resyncing the switch.
 */
package com.briviza.lingdongdao.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.kyleduo.switchbutton.SwitchButton
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.rxjava.rxlife.lifeOnMain
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.base.BaseActivity
import com.briviza.lingdongdao.base.BaseApi
import com.briviza.lingdongdao.bean.ShareBean
import com.briviza.lingdongdao.bean.UserBean
import com.briviza.lingdongdao.bean.VersionBean
import com.briviza.lingdongdao.eventbus.ShowFloatActionEvent
import com.briviza.lingdongdao.network.ParamsString
import com.briviza.lingdongdao.openAct
import com.briviza.lingdongdao.toast
import com.briviza.lingdongdao.isEmptyOrElse
import com.briviza.lingdongdao.toJson
import com.briviza.lingdongdao.utils.CommonFloat
import com.briviza.lingdongdao.utils.CommonUtil
import com.briviza.lingdongdao.utils.Preferences
import com.briviza.lingdongdao.utils.StringUtils
import com.briviza.lingdongdao.views.CustomPermissionPop
import com.xuexiang.xupdate.XUpdate
import org.greenrobot.eventbus.EventBus
import rxhttp.RxHttp

class MainActivity : BaseActivity() {

    /**
     * Created on the first master-switch tap that lacks permissions, then reused on later taps;
     * onResume forwards to it while clickPermission is true.
     */
    private var popPermission: CustomPermissionPop? = null

    /**
     * Starts at 1, so until the server check succeeds, tapping the version row opens the store
     * only if the installed version code is below 1.
     */
    private var newVersion = 1

    /**
     * Set when the permission popup is shown and cleared in its onDismiss callback.
     */
    var clickPermission = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        //总开关
        findViewById<TextView>(R.id.homeOpenTv).setOnClickListener {
            // For example, notification access granted but accessibility off still takes this
            // branch and shows the popup.
            if (!isAllPermissionAllow()) {
                clickPermission = true
                if (popPermission == null) {
                    popPermission = CustomPermissionPop(this)
                }
                XPopup.Builder(this)
                        .setPopupCallback(object : SimpleCallback() {
                            // The switch is set from the current permission state rather than
                            // toggled, so it stays off if the user granted only one permission;
                            // the result is persisted and floats are shown only when it is on.
                            override fun onDismiss(popupView: BasePopupView?) {
                                super.onDismiss(popupView)
                                clickPermission = false
                                findViewById<SwitchButton>(R.id.homeOpenSw).isChecked = isAllPermissionAllow()
                                Preferences.setSwitchMain(this@MainActivity, findViewById<SwitchButton>(R.id.homeOpenSw).isChecked)
                                if (findViewById<SwitchButton>(R.id.homeOpenSw).isChecked) {
                                    showAppFloat()
                                }
                            }
                        })
                        .asCustom(popPermission).show()
            } else {
                // With both permissions granted, a tap flips the switch; turning it off dismisses
                // both the notify and touch floats.
                findViewById<SwitchButton>(R.id.homeOpenSw).isChecked = !findViewById<SwitchButton>(R.id.homeOpenSw).isChecked
                Preferences.setSwitchMain(this, findViewById<SwitchButton>(R.id.homeOpenSw).isChecked)
                if (findViewById<SwitchButton>(R.id.homeOpenSw).isChecked) {
                    showAppFloat()
                } else {
                    CommonFloat.dismissNotifyFloat(this)
                    CommonFloat.dismissTouchFloat()
                }
            }
        }
        findViewById<TextView>(R.id.homeNotifyTv).setOnClickListener {
            openAct(NotifyActivity::class.java)
        }
        findViewById<TextView>(R.id.homeTouchTv).setOnClickListener {
            openAct(GestureActivity::class.java)
        }
        //用户协议、隐私政策、好评、意见反馈、分享、版本更新
        findViewById<TextView>(R.id.homeAgreementTv).setOnClickListener {
            CommonWebAct.openUserAgreement(this)
        }
        findViewById<TextView>(R.id.homePrivacyTv).setOnClickListener {
            CommonWebAct.openPrivacyPolicy(this)
        }
        findViewById<TextView>(R.id.homeCommentTv).setOnClickListener {
            CommonUtil.skipToAppStore(this)
        }
        findViewById<FrameLayout>(R.id.homeFeedbackTv).setOnClickListener {
            CommonWebAct.openSuggestPage(this)
        }
        findViewById<TextView>(R.id.homeShareTv).setOnClickListener {
            CommonUtil.shareText(this, "www.baidu.com")
        }
        findViewById<FrameLayout>(R.id.homeVersionTv).setOnClickListener {
            // Example: installed code 5 and newVersion 7 opens the store; 7 and 7 shows the
            // latest-version toast.
            if (StringUtils.getVersionCode(this) < newVersion) {
                CommonUtil.skipToAppStore(this)
            } else {
                toast(getString(R.string.latest_version_tip))
            }
        }

        //登录用户信息
        refreshUser()
    }

    /**
     * 重新登录用户信息
     */
    private fun refreshUser() {
        val token = Preferences.getToken(this)
        // No stored token means no session to refresh, so visitor login runs instead.
        if (token.isNullOrBlank()) {
            //访客登录
            loginByVisitor()
            return
        }
        RxHttp.postForm(BaseApi.refreshUser)
                .addAll(ParamsString(this).param).asResponse(UserBean::class.java)
                .lifeOnMain(this)
                .subscribe({
                    // save is false, so the stored token and profile are left as they are, but the
                    // feedback and version checks still run.
                    initUserInfo(it, false)
                }, {
                    //登录失效，重新访客登录
                    Preferences.setToken(this, "")
                    Preferences.setUserInfo(this, "")
                    Preferences.setUserLevel(this, 0)
                    loginByVisitor()
                })
    }

    /**
     * 访客登录
     */
    private fun loginByVisitor() {
        RxHttp.postForm(BaseApi.loginByVisitor)
                .addAll(ParamsString(this).add("visitorOpenId", StringUtils.getDeviceID(this)).param).asResponse(UserBean::class.java)
                .lifeOnMain(this)
                .subscribe({
                    initUserInfo(it)
                }, {
                    toast(it.message.isEmptyOrElse("游客登录异常，请重试！"))
                })
    }

    /**
     * The save flag defaults to true; a null vip is stored as level 0.
     */
    private fun initUserInfo(user: UserBean, save: Boolean = true) {
        if (save) {
            //保存token、用户信息、会员等级
            Preferences.setToken(this, user.token)
            Preferences.setUserInfo(this, user.toJson())
            Preferences.setUserLevel(this, user.vip ?: 0)
        }

        //检测用户意见是否已回复
        getFeedbackTip()
        //检测版本更新
        getCurrentVersion()
    }

    /**
     * 检测用户意见是否已回复
     */
    private fun getFeedbackTip() {
        RxHttp.postForm(BaseApi.getSuggestReply)
                .addAll(ParamsString(this).param).asResponse(ShareBean::class.java)
                .lifeOnMain(this)
                .subscribe({
                    // The tip view is visible only for a non-null, non-zero status, so null or 0
                    // hides it and 2 shows it; a request error also hides it.
                    findViewById<View>(R.id.homeFeedbackTipView)?.visibility =
                            if (null == it.status) View.GONE else if (it.status != 0) View.VISIBLE else View.GONE
                }, {
                    findViewById<View>(R.id.homeFeedbackTipView)?.visibility = View.GONE
                })
    }

    /**
     * 检测版本更新
     */
    private fun getCurrentVersion() {
        RxHttp.postForm(BaseApi.getUpdateVersion)
                .addAll(ParamsString(this).param)
                .asResponse(VersionBean::class.java)
                .lifeOnMain(this)
                .subscribe({
                    // Storing the server number here changes what later version-row taps do. With
                    // installed 5 and server 7, the tip text is set and an XUpdate check starts
                    // against the same endpoint.
                    newVersion = it.number
                    if (StringUtils.getVersionCode(this) < newVersion) {
                        findViewById<TextView>(R.id.homeVersionTipTv)?.text = getString(R.string.new_version_tip)
                        XUpdate.newBuild(this)
                                .updateUrl(BaseApi.getUpdateVersion)
                                .update()
                    } else {
                        findViewById<TextView>(R.id.homeVersionTipTv)?.text = "v${StringUtils.getVersionName(this)}"
                    }
                }, {
                    // When the request fails, the installed version name is shown, as in the
                    // up-to-date case.
                    findViewById<TextView>(R.id.homeVersionTipTv)?.text = "v${StringUtils.getVersionName(this)}"
                })
    }

    /**
     * 总开关打开后显示浮窗
     */
    internal fun showAppFloat() {
        // The notify float needs its switch on and show mode 0, and the touch float needs its
        // switch on and accessibility enabled. Each float request is posted as its own event on
        // the default EventBus.
        if (Preferences.isSwitchNotifyOpen(this) && Preferences.getShowMode(this) == 0) {
            //显示通知栏过渡浮窗
            EventBus.getDefault().post(ShowFloatActionEvent("notify"))
        }
        if (Preferences.isSwitchFloatOpen(this) && CommonUtil.isAccessibilityEnabled(this)) {
            //显示触控锁定浮窗
            EventBus.getDefault().post(ShowFloatActionEvent("touch"))
        }
    }


    /**
     * Both permissions are required; either one missing counts as not allowed.
     */
    internal fun isAllPermissionAllow(): Boolean {
        return CommonUtil.isNotifyReadEnable(this)
                && CommonUtil.isAccessibilityEnabled(this)
    }

    override fun onResume() {
        super.onResume()
        // While the popup is open, returning from system settings is forwarded to it and the
        // switch sync is skipped. Otherwise the switch shows both permissions ANDed with the
        // stored preference, so a revoked permission turns the switch off without changing the
        // preference.
        if (clickPermission) {
            popPermission?.onResume()
            return
        }
        findViewById<SwitchButton>(R.id.homeOpenSw).isChecked = isAllPermissionAllow() && Preferences.isSwitchMainOn(this)
    }
}
