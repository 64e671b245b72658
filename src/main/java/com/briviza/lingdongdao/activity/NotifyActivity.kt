/*
 * Settings screen for the floating window tagged "notify". Each row flips a switch or picks a
 * value from a popup list, saves it through Preferences, and then applies it. It applies a change
 * either directly through EasyFloat or CommonFloat, or by posting ShowFloatActionEvent and leaving
 * the showing to a subscriber. Seek bars resize or move the live float. onCreate fills the
 * controls from saved preferences, then loads the app list from file and sets the count label
 * inside runOnUiThread. From onStart until onDestroy, RefreshSelectedAppEvent also refreshes that
 * label.
 */
package com.briviza.lingdongdao.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.kyleduo.switchbutton.SwitchButton
import com.lxj.xpopup.XPopup
import com.lzf.easyfloat.EasyFloat
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.base.BaseActivity
import com.briviza.lingdongdao.eventbus.RefreshSelectedAppEvent
import com.briviza.lingdongdao.eventbus.ShowFloatActionEvent
import com.briviza.lingdongdao.utils.CommonFloat
import com.briviza.lingdongdao.utils.FileCommonUtil
import com.briviza.lingdongdao.utils.Preferences
import com.briviza.lingdongdao.utils.ScreenUtils
import com.briviza.lingdongdao.views.FloatSeekbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotifyActivity : BaseActivity() {

    /**
     * Index 0 is always-show and 1 is show-on-notify, matching the int saved by setShowMode;
     * filled in onCreate because getString needs the activity context.
     */
    private val showModeArray = arrayOfNulls<String>(2)
    /**
     * The index is the saved camera location value itself, used both as the popup position and the
     * Preferences value.
     */
    private val cameraLocalArray = arrayOfNulls<String>(3)//0:中间，1:左边，2:右边

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify)
        showModeArray[0] = getString(R.string.always_show)
        showModeArray[1] = getString(R.string.show_when_notify)
        cameraLocalArray[0] = getString(R.string.location_middle)
        cameraLocalArray[1] = getString(R.string.location_left)
        cameraLocalArray[2] = getString(R.string.location_right)
        findViewById<SwitchButton>(R.id.notifyOpenSw).isChecked =
            Preferences.isSwitchNotifyOpen(this)
        findViewById<TextView>(R.id.notifyOpenTv).setOnClickListener {
            // The row tap toggles the switch by hand: state is the old value, so !state is what
            // gets saved and applied.
            val state = findViewById<SwitchButton>(R.id.notifyOpenSw).isChecked
            findViewById<SwitchButton>(R.id.notifyOpenSw).isChecked = !state
            Preferences.setSwitchNotify(this, !state)
            if (state) {// 关闭此开关
                CommonFloat.dismissNotifyFloat(this)
            } else {
                // Turning it on only posts an event; the float is shown by whichever subscriber
                // handles ShowFloatActionEvent.
                EventBus.getDefault().post(ShowFloatActionEvent("notify"))
            }
        }
        findViewById<TextView>(R.id.notifyAppsTv).setOnClickListener {
            AppListActivity.checkForOpen(this)
        }
        findViewById<TextView>(R.id.notifyShowTv).setOnClickListener {
            val title = getString(R.string.show_mode)
            val curTab = findViewById<TextView>(R.id.notifyShowTipTv).text
            // Preselection maps any label other than always-show to 1.
            XPopup.Builder(this).asCenterList(
                title,
                showModeArray,
                null,
                if (curTab.toString() == showModeArray[0]) 0 else 1
            ) { position, text ->
                findViewById<TextView>(R.id.notifyShowTipTv).text = text
                // The mode comes from the chosen text, not position; with two entries both give
                // the same result.
                val isAlwaysShow = text == showModeArray[0]
                Preferences.setShowMode(this, if (isAlwaysShow) 0 else 1)
                if (isAlwaysShow) {
                    EventBus.getDefault()
                        .post(ShowFloatActionEvent("notify"))
                } else {
                    CommonFloat.dismissNotifyFloat(this)
                }
            }.show()
        }
        // The lock and drag rows save the new value and push it straight to the live float.
        findViewById<TextView>(R.id.notifyLockTv).setOnClickListener {
            val state = findViewById<SwitchButton>(R.id.notifyLockSw).isChecked
            findViewById<SwitchButton>(R.id.notifyLockSw).isChecked = !state
            Preferences.setShowOnLock(this, !state)
            EasyFloat.showWhenLocked(!state, "notify")
        }
        findViewById<TextView>(R.id.notifyDragTv).setOnClickListener {
            val state = findViewById<SwitchButton>(R.id.notifyDragSw).isChecked
            findViewById<SwitchButton>(R.id.notifyDragSw).isChecked = !state
            Preferences.setNotifyDraggable(this, !state)
            EasyFloat.dragEnable(!state, "notify")
        }
        findViewById<TextView>(R.id.notifyLocationTv).setOnClickListener {
            val curTab = findViewById<TextView>(R.id.notifyLocationTipTv).text
            XPopup.Builder(this).asCenterList(
                getString(R.string.camera_location),
                cameraLocalArray,
                null,
                cameraLocalArray.indexOf(curTab.toString())
            ) { position, text ->
                findViewById<TextView>(R.id.notifyLocationTipTv).text = text
                // position is saved directly, so it must stay aligned with cameraLocalArray order.
                Preferences.setCameraLocal(this, position)
                if (EasyFloat.isShow("notify")) {//先隐藏再展示
                    CommonFloat.dismissNotifyFloat(this, -1, -1)
                }
                // Posted even when the float was hidden, so choosing a location can open it.
                EventBus.getDefault().post(ShowFloatActionEvent("notify"))
            }.show()
        }
        // Each seek bar passes only the dimension or offset it controls; the other stays null or
        // -1.
        findViewById<FloatSeekbar>(R.id.notifyWidthSeekbar).setOnSizeChangeCallback {
            updateFloatLayoutSize(updateWidth = it)
        }
        findViewById<FloatSeekbar>(R.id.notifyHeightSeekbar).setOnSizeChangeCallback {
            updateFloatLayoutSize(updateHeight = it)
        }
        findViewById<FloatSeekbar>(R.id.notifyOffsetXSeekbar).setOnSizeChangeCallback {
            updateFloatLayoutLocation(offsetX = it)
        }
        findViewById<FloatSeekbar>(R.id.notifyOffsetYSeekbar).setOnSizeChangeCallback {
            updateFloatLayoutLocation(offsetY = it)
        }
        // Saved states are set after the listeners are attached; those listeners react only to row
        // taps, so this does not fire them.
        findViewById<SwitchButton>(R.id.notifyDragSw).isChecked =
            Preferences.isNotifyDraggable(this)
        findViewById<SwitchButton>(R.id.notifyLockSw).isChecked = Preferences.isShowOnLock(this)
        // getShowMode must return 0..1 and getCameraLocal 0..2, or this indexing throws.
        findViewById<TextView>(R.id.notifyShowTipTv).text =
            showModeArray[Preferences.getShowMode(this)]
        findViewById<TextView>(R.id.notifyLocationTipTv).text =
            cameraLocalArray[Preferences.getCameraLocal(this)]
        progressDialog.show()
        FileCommonUtil.getAppListFromFile(this) {
            runOnUiThread {
                progressDialog.dismiss()
                findViewById<TextView>(R.id.notifyAppsTipTv).text =
                    if (Preferences.isNotifyAll(this)) {
                        getString(R.string.notify_tip_label)
                    } else {
                        // A null list shows a count of 0.
                        StringBuilder()
                            .append(it?.size ?: 0)
                            .append(getString(R.string.app_num_label))
                            .toString()
                    }
            }
        }
    }

    /**
     * Resizes the float's root layout, then recomputes its horizontal slide: right (2) uses
     * screenWidth - width, other non-left values centre it. For a 1080 screen and width 400, right
     * gives 680 and middle 340. Left (1) returns without moving, and a height-only change sends
     * -1.
     */
    private fun updateFloatLayoutSize(updateWidth: Int? = null, updateHeight: Int? = null) {
        //改变浮窗内容大小
        val floatView = EasyFloat.getFloatView("notify")
        if (null != floatView) {
            // Without this layout the method returns early and skips repositioning too.
            val targetView = floatView.findViewById<View>(R.id.notify_root_layout) ?: return
            // The cast assumes the root sits in a FrameLayout.
            val params = targetView.layoutParams as FrameLayout.LayoutParams
            if (null != updateWidth) {
                params.width = updateWidth
            }
            if (null != updateHeight) {
                params.height = updateHeight
            }
            // Reassigning the params makes the view lay itself out again; changing fields alone
            // does not.
            targetView.layoutParams = params
        }
        val localType = Preferences.getCameraLocal(this)
        if (localType == 1) {//左边
            return
        }
        var updateSlide = -1
        when (localType) {
            2 -> {
                updateSlide =
                    if (null != updateWidth) ScreenUtils.getScreenWidth(this) - updateWidth else -1
            }
            else -> {
                updateSlide =
                    if (null != updateWidth) (ScreenUtils.getScreenWidth(this) - updateWidth) / 2 else -1
            }
        }
        // Runs even when no float view exists, since only the resize is guarded.
        EasyFloat.updateFloat("notify", updateSlide)
    }

    /**
     * -1 is passed for whichever axis the caller did not change.
     */
    private fun updateFloatLayoutLocation(offsetX: Int = -1, offsetY: Int = -1) {
        EasyFloat.updateFloat("notify", offsetX, offsetY)
    }

    /**
     * Guarded because onStart runs on every return to the screen while registration lasts until
     * onDestroy.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Uses the count carried by the event rather than reloading the file, unless notify-all is
     * set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshSelectedAppEvent) {
        findViewById<TextView>(R.id.notifyAppsTipTv).text = if (Preferences.isNotifyAll(this)) {
            getString(R.string.notify_tip_label)
        } else {
            StringBuilder()
                .append(event.num)
                .append(getString(R.string.app_num_label))
                .toString()
        }
    }

}
