/*
 * Lets the user configure the floating "touch" view: turn it on or off, pick the action for a
 * double tap, and set its transparency, with each choice saved through Preferences. Turning it on
 * requires accessibility to be enabled; otherwise a dialog sends the user to the system settings
 * and sets isSetPermissionBack. onResume checks that flag after the user comes back and switches
 * the float on if accessibility is now enabled. The float is shown by posting
 * ShowFloatActionEvent("touch") on EventBus and hidden through CommonFloat.
 */
package com.briviza.lingdongdao.activity

import android.os.Bundle
import android.widget.SeekBar
import android.widget.TextView
import com.kyleduo.switchbutton.SwitchButton
import com.lxj.xpopup.XPopup
import com.lzf.easyfloat.EasyFloat
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.base.BaseActivity
import com.briviza.lingdongdao.bean.BoardItemBean
import com.briviza.lingdongdao.eventbus.ShowFloatActionEvent
import com.briviza.lingdongdao.openAct
import com.briviza.lingdongdao.utils.CommonFloat
import com.briviza.lingdongdao.utils.CommonUtil
import com.briviza.lingdongdao.utils.Preferences
import com.briviza.lingdongdao.utils.TouchMenuUtil
import com.briviza.lingdongdao.views.CustomAppListPop
import com.tbruyelle.rxpermissions3.RxPermissions
import org.greenrobot.eventbus.EventBus

class GestureActivity : BaseActivity() {
    /**
     * Filled once in onCreate; list positions map one-to-one to the rows of the double-tap bottom
     * list.
     */
    private var menuList: ArrayList<BoardItemBean> = arrayListOf()
    private var rxPermission: RxPermissions? = null
    /**
     * Set only when the user confirms the accessibility dialog, so onResume acts only on the
     * return from that settings screen.
     */
    private var isSetPermissionBack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gesture)

        menuList.addAll(TouchMenuUtil.getAllMenuList(this))
        rxPermission = RxPermissions(this)
        findViewById<TextView>(R.id.gestureOpenTv).setOnClickListener {
            if (CommonUtil.isAccessibilityEnabled(this)) {
                val isChecked = !findViewById<SwitchButton>(R.id.gestureOpenSw).isChecked
                findViewById<SwitchButton>(R.id.gestureOpenSw).isChecked = isChecked

                Preferences.setSwitchFloat(this, isChecked)
                if (isChecked) {
                    EventBus.getDefault().post(ShowFloatActionEvent("touch"))
                } else {
                    CommonFloat.dismissTouchFloat()
                }
            } else {
                XPopup.Builder(this)
                    .asConfirm(getString(R.string.kind_tips),getString(R.string.permission_accessibility_tip)) {
                        isSetPermissionBack = true
                        CommonUtil.gotoAccessibilitySetting(this)
                    }
                    .show()
            }
        }

        findViewById<TextView>(R.id.gestureMenuTv).setOnClickListener {
            openAct(BoardEditActivity::class.java)
        }
        findViewById<TextView>(R.id.gestureDoubleTv).setOnClickListener {
            XPopup.Builder(this)
                .asBottomList("", menuList.map { it.name }.toTypedArray()) { position, text ->
                    val bean = menuList[position]
                    when (bean.action) {
                        TouchMenuUtil.ACTION_LOCK_ROTATE -> {
                            // Without the write-settings permission, the rotate-lock choice is
                            // dropped: nothing is saved and the label stays as it was.
                            if (!CommonUtil.isPermissionWriteSettingsGranted(this)){
                                return@asBottomList
                            }
                        }
                        TouchMenuUtil.ACTION_QUICK -> {
                            XPopup.Builder(this)
                                .asCustom(CustomAppListPop(this) {
                                    Preferences.setAssistiveDoubleAction(this, it)
                                    findViewById<TextView>(R.id.gestureDoubleLabelTv).text = it.name
                                })
                                .show()
                            return@asBottomList
                        }
                    }
                    Preferences.setAssistiveDoubleAction(this, bean)
                    findViewById<TextView>(R.id.gestureDoubleLabelTv).text = bean.name
                }
                .show()
        }

        findViewById<SwitchButton>(R.id.gestureOpenSw).isChecked = Preferences.isSwitchFloatOpen(this)
        val doubleAction = Preferences.getAssistiveDoubleAction(this)
        // With no saved action, the label shows the menu_empty string.
        findViewById<TextView>(R.id.gestureDoubleLabelTv).text = if (doubleAction == null) getString(R.string.menu_empty) else doubleAction.name

        // Progress 0..100 maps to a float alpha of 0.1..0.7
        findViewById<SeekBar>(R.id.progress_seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                EasyFloat.getFloatView("touch")?.let {
                    // Changes the transparency live, and only while the "touch" float view exists;
                    // for example, progress 50 gives 0.5*0.6+0.1 = 0.4.
                    it.alpha = progress/100f*0.6f+0.1f
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Saves only after the drag ends, so Preferences is written once per gesture and
                // not on every tick.
                if (seekBar == null) return
                // Stored as a truncated integer percentage of alpha; for example, progress 50
                // gives 0.4, which is stored as 40.
                val value = ((seekBar.progress/100f*0.6f+0.1f) *100).toInt()
                Preferences.setAssistiveAlpha(this@GestureActivity, value)
            }

        })
    }

    override fun onResume() {
        super.onResume()
        if (!isSetPermissionBack)
            return

        // Cleared before the check, so a later resume does nothing even if accessibility is still
        // off.
        isSetPermissionBack = false
        if (CommonUtil.isAccessibilityEnabled(this)) {
            findViewById<SwitchButton>(R.id.gestureOpenSw).isChecked = true
            Preferences.setSwitchFloat(this, true)
            EventBus.getDefault().post(ShowFloatActionEvent("touch"))
        }
    }
}
