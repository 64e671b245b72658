/*
 * Builds and controls four EasyFloat overlay windows, each found by its tag: a notify float, a
 * notify detail float tagged msg, a touch float and a board float. Each show method returns early
 * when the main switch in Preferences is off, and both notify show methods update an already shown
 * window's views instead of creating a second one. A tap on the notify float posts a
 * ShowFloatActionEvent rather than opening the detail float directly, and the detail float's
 * buttons post block or remove events through EventBus. The touch float and the board take turns:
 * a single tap dismisses the touch float and opens the board, and dismissing the board brings the
 * touch float back after 500 ms. Dismissing the notify or touch float saves its screen position in
 * Preferences, and the next show restores that position.
 */
package com.briviza.lingdongdao.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnFloatAnimator
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.adapter.BoardItemAdapter
import com.briviza.lingdongdao.bean.BoardItemBean
import com.briviza.lingdongdao.bean.NotifyBean
import com.briviza.lingdongdao.eventbus.BlockAppEvent
import com.briviza.lingdongdao.eventbus.DealAccessActionEvent
import com.briviza.lingdongdao.eventbus.RemoveNotificationEvent
import com.briviza.lingdongdao.eventbus.ShowFloatActionEvent
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs
import me.jessyan.autosize.utils.ScreenUtils as AutoSizeScreenUtils

object CommonFloat {

    /** The notification the detail float shows now; its buttons act on this one. */
    private var detailBean: NotifyBean? = null

    /**
     * Shows the notify float or refreshes it with a new bean. The FloatCallbacks are rebuilt on
     * every call so that the tap handler captures this bean, so a later tap opens the detail for
     * the newest notification.
     */
    fun showNotifyFloat(context: Context, bean: NotifyBean? = null) {
        // Both the main switch and the notify switch must be on; if either is off, nothing is
        // shown or updated.
        if (!context.run { Preferences.isSwitchMainOn(this) && Preferences.isSwitchNotifyOpen(this) }) return
        val notifyFloatCallback = getNotifyFloatCallback(context, bean)
        // cameraLocal picks the window gravity, the enter animation's pivot and the gravity of the
        // icon views: 0 centers the float horizontally, 1 puts it at the start, and any other
        // value puts it at the end.
        val cameraLocal = context.run { Preferences.getCameraLocal(this) }
        // When the float already exists, only its callbacks, drag flag and icon views are updated.
        // No second window is created and the enter animation does not replay.
        if (EasyFloat.isShow("notify")) {
            EasyFloat.getConfig("notify")?.setFloatCallbacks(notifyFloatCallback)
            // 是否可拖拽
            EasyFloat.dragEnable(context.run { Preferences.isNotifyDraggable(this) }, "notify")
            EasyFloat.getFloatView("notify")?.apply {
                // With a null bean or a bean without an icon, both icon views keep their current
                // visibility. After clearNotifyFloat, that means they stay hidden.
                bean?.icon?.let { icon ->
                    findViewById<ImageView>(R.id.notify_header_iv)?.apply {
                        setImageIcon(icon)
                        visibility = View.VISIBLE
                        (layoutParams as FrameLayout.LayoutParams).gravity = when (cameraLocal) {
                            1 -> Gravity.CENTER
                            else -> Gravity.CENTER_VERTICAL
                        }
                    }
                    // The alert view appears together with the header icon. It is centered when
                    // cameraLocal is 2 and otherwise sits at the end edge, vertically centered.
                    findViewById<View>(R.id.notify_alert_iv)?.apply {
                        visibility = View.VISIBLE
                        updateLayoutParams<FrameLayout.LayoutParams> {
                            gravity = when (cameraLocal) {
                                2 -> Gravity.CENTER
                                else -> Gravity.END or Gravity.CENTER_VERTICAL
                            }
                        }
                    }
                }
            }
        } else {
            // Every gravity includes TOP, so the y offset of 140 given below is measured down from
            // the top edge.
            val notifyGravity = when (cameraLocal) {
                0 -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                1 -> Gravity.TOP or Gravity.START
                else -> Gravity.TOP or Gravity.END
            }
            EasyFloat.with(context)
                .setTag("notify")
                .setShowPattern(ShowPattern.ALL_TIME)
                .setSidePattern(SidePattern.DEFAULT)
                .setImmersionStatusBar(true)
                .setAnimator(object : OnFloatAnimator {
                    override fun enterAnim(
                        view: View,
                        params: WindowManager.LayoutParams,
                        windowManager: WindowManager,
                        sidePattern: SidePattern
                    ): Animator {
                        // Both axes grow from 30% to full size over 900 ms. Only the chosen
                        // animator is returned, so in the side cases scaleY is built but never
                        // played.
                        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.0f)
                            .setDuration(900)
                        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1.0f)
                            .setDuration(900)
                        val animator = when (cameraLocal) {
                            // For a start-aligned float the pivot sits on the left edge, so the
                            // view widens toward the screen's middle. Its height does not animate.
                            1 -> {
                                view.pivotX = 0f
                                scaleX
                            }

                            // For an end-aligned float the pivot sits on the right edge, so the
                            // view widens leftward. measuredWidth is read here, when the view has
                            // already been laid out.
                            2 -> {
                                view.pivotX = view.measuredWidth.toFloat()
                                scaleX
                            }

                            else -> AnimatorSet().apply {
                                playTogether(scaleX, scaleY)
                            }
                        }
                        return animator
                    }
                })
                .setGravity(notifyGravity, 0, 140)
                .setLayout(R.layout.float_notify_layout) { view ->
                    view?.apply {
                        bean?.icon?.let { icon ->
                            findViewById<ImageView>(R.id.notify_header_iv)?.apply {
                                setImageIcon(icon)
                                visibility = View.VISIBLE
                                (layoutParams as FrameLayout.LayoutParams).gravity = when (cameraLocal) {
                                    1 -> Gravity.CENTER
                                    else -> Gravity.CENTER_VERTICAL
                                }
                            }
                            findViewById<View>(R.id.notify_alert_iv)?.apply {
                                visibility = View.VISIBLE
                                updateLayoutParams<FrameLayout.LayoutParams> {
                                    gravity = when (cameraLocal) {
                                        2 -> Gravity.CENTER
                                        else -> Gravity.END or Gravity.CENTER_VERTICAL
                                    }
                                }
                            }
                        }
                    }
                }
                .registerCallbacks(notifyFloatCallback)
                .setDragEnable(context.run { Preferences.isNotifyDraggable(this) })
                .apply {
                    // A saved position is used only when both saved coordinates are non-negative.
                    // Otherwise the gravity and offsets decide where the float appears.
                    if (context.run { Preferences.getLocationX(this) >= 0 && Preferences.getLocationY(this) >= 0 }) {
                        setLocation(
                            context.run { Preferences.getLocationX(this) },
                            context.run { Preferences.getLocationY(this) })
                        show()
                    } else {
                        show()
                    }
                }
        }
    }

    /**
     * Hides both icon views and swaps in callbacks built without a bean. A tap then still plays
     * the press animation but posts no event, because the callback returns when its bean is null.
     */
    fun clearNotifyFloat(context: Context) {
        EasyFloat.getFloatView("notify")?.apply {
            findViewById<ImageView>(R.id.notify_header_iv)?.apply {
                visibility = View.GONE
            }
            findViewById<View>(R.id.notify_alert_iv)?.apply {
                visibility = View.GONE
            }
        }
        EasyFloat.getConfig("notify")?.setFloatCallbacks(getNotifyFloatCallback(context))
    }

    /**
     * Saves a position and then removes the notify window. When the caller passes both
     * coordinates, those are stored as given. Otherwise the live view's screen position is stored.
     */
    fun dismissNotifyFloat(context: Context, locationX: Int? = null, locationY: Int? = null) {
        if (locationX != null && locationY != null) {
            Preferences.setLocationX(context, locationX)
            Preferences.setLocationY(context, locationY)
        } else {
            // The stored Y is the on-screen Y minus the status bar height. For example, a view at
            // screen Y 200 with a 72 px status bar is stored as 128.
            EasyFloat.getFloatView("notify")?.apply {
                val location = intArrayOf(0, 0)
                getLocationOnScreen(location)
                Preferences.setLocationX(context, location[0])
                Preferences.setLocationY(context, location[1] - AutoSizeScreenUtils.getStatusBarHeight())
            }
        }
        // If the window is not showing, getFloatView gives null, so nothing is saved and only the
        // dismiss call runs.
        EasyFloat.dismiss("notify", false)
    }

    /**
     * Shows or refreshes the msg detail float for one notification. A null bean returns early and
     * leaves detailBean unchanged.
     */
    fun showNotifyDetailFloat(context: Context, bean: NotifyBean? = null) {
        if (!context.run { Preferences.isSwitchMainOn(this) }) return
        bean ?: return
        // This is stored before any other step, because the click listeners below were attached
        // when the window was first built and read detailBean to act on the latest notification
        // instead of the one they captured.
        detailBean = bean
        // When the window already exists, only the icon, title and content are replaced. The icon
        // keeps its old image if the new bean has none.
        if (EasyFloat.isShow("msg")) {
            EasyFloat.getFloatView("msg")?.apply {
                bean.icon?.let { icon ->
                    findViewById<ImageView>(R.id.msg_header_iv)?.apply {
                        setImageIcon(icon)
                    }
                }
                findViewById<TextView>(R.id.msg_title_tv)?.apply {
                    text = bean.title
                }
                findViewById<TextView>(R.id.msg_content_tv)?.apply {
                    text = bean.content
                }
            }
            EasyFloat.showWhenLocked(false, "msg")
        } else {
            EasyFloat.with(context)
                .setTag("msg")
                .setShowPattern(ShowPattern.ALL_TIME)
                .setSidePattern(SidePattern.DEFAULT)
                .setImmersionStatusBar(true)
                .setAnimator(object : OnFloatAnimator {
                    override fun enterAnim(
                        view: View,
                        params: WindowManager.LayoutParams,
                        windowManager: WindowManager,
                        sidePattern: SidePattern
                    ): Animator {
                        // Fades in over 200 ms.
                        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
                            .setDuration(200)
                    }
                })
                .setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 50)
                .setLayout(R.layout.view_float_notify_detail_layout) { view ->
                    bean.icon?.let { icon ->
                        view.findViewById<ImageView>(R.id.msg_header_iv)?.apply {
                            setImageIcon(icon)
                        }
                    }
                    // A tap on the background closes the detail without sending any event.
                    view.findViewById<View>(R.id.msg_bg_view)?.apply {
                        setOnClickListener {
                            EasyFloat.dismiss("msg", false)
                        }
                    }
                    view.findViewById<View>(R.id.msg_block_iv)?.apply {
                        setOnClickListener {
                            // The listener uses detailBean so that the block and remove target is
                            // the notification shown now. The captured bean is used only if
                            // detailBean is null.
                            val bean = detailBean ?: bean
                            // Blocking posts two events in order: first block the app, then remove
                            // this notification. When the key is null, an empty key is sent.
                            EventBus.getDefault().post(BlockAppEvent(bean.pkgName))
                            EventBus.getDefault().post(RemoveNotificationEvent(bean.key ?: ""))
                            EasyFloat.dismiss("msg", false)
                        }
                    }
                    view.findViewById<TextView>(R.id.msg_title_tv)?.apply {
                        text = bean.title
                    }
                    view.findViewById<TextView>(R.id.msg_content_tv)?.apply {
                        text = bean.content
                    }
                    view.findViewById<View>(R.id.msg_delete_iv)?.apply {
                        setOnClickListener {
                            val bean = detailBean ?: bean
                            // The float closes first, so it also closes when the key is blank and
                            // no remove event is posted.
                            EasyFloat.dismiss("msg", false)
                            if (bean.key.isNullOrBlank()) return@setOnClickListener
                            EventBus.getDefault().post(RemoveNotificationEvent(bean.key!!))
                        }
                    }
                    view.findViewById<View>(R.id.msg_content_layout)?.apply {
                        setOnClickListener {
                            // Tapping the content opens the source app by package name but leaves
                            // the detail float open.
                            val bean = detailBean ?: bean
                            CommonUtil.openAppByPackageName(context, bean.pkgName)
                        }
                    }
                }
                .setDragEnable(false)
                .setShowWhenLocked(false)
                .show()
        }
    }

    fun dismissNotifyDetailFloat() {
        EasyFloat.dismiss("msg", false)
    }

    /**
     * Builds the touch float each time it is called, without an isShow check. It tells a single
     * tap, which opens the board, from a double tap, which runs the saved double-tap action.
     */
    fun showTouchFloat(context: Context) {
        if (!context.run { Preferences.isSwitchMainOn(this) }) return
        EasyFloat.with(context)
            .setTag("touch")
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.DEFAULT)
            .setImmersionStatusBar(true)
            .setAnimator(object : OnFloatAnimator {
                override fun enterAnim(
                    view: View,
                    params: WindowManager.LayoutParams,
                    windowManager: WindowManager,
                    sidePattern: SidePattern
                ): Animator {
                    // Fades in to the saved opacity. A saved value of 60 gives a final alpha of
                    // 0.6.
                    return ObjectAnimator.ofFloat(
                        view,
                        "alpha",
                        0f,
                        context.run { Preferences.getAssistiveAlpha(this) / 100f })
                        .setDuration(300)
                }
            })
            .setGravity(Gravity.BOTTOM or Gravity.END, -100, -100)
            .setLayout(R.layout.float_touch_layout) { view ->
                val touchClickRunnable = TouchClickRunnable(context, view)
                view?.apply {
                    setOnClickListener {
                        val nowTime = System.currentTimeMillis()
                        // 300ms 内再次点击视为双击，执行双击动作；否则延迟后展开面板
                        if (nowTime - clickTime < 300) {
                            // Cancelling the pending single-tap runnable stops the board from
                            // opening for the first tap of a double tap.
                            touchClickHandler.removeCallbacks(touchClickRunnable)
                            val bean = context.run { Preferences.getAssistiveDoubleAction(this) }
                            if (bean == null) return@setOnClickListener
                            // A missing action, a blank name or the placeholder name for an empty
                            // menu slot makes the double tap do nothing.
                            if (bean.name.isNullOrBlank() || bean.name == context.getString(R.string.menu_empty)) return@setOnClickListener
                            when (bean.action) {
                                TouchMenuUtil.ACTION_LOCK_ROTATE -> {
                                    if (!CommonUtil.isPermissionWriteSettingsGranted(context)) return@setOnClickListener
                                    // Flips auto-rotate between 0 and 1: (0 + 1).mod(2) = 1 and (1
                                    // + 1).mod(2) = 0. This runs only with write-settings
                                    // permission.
                                    Settings.System.putInt(
                                        context.contentResolver,
                                        Settings.System.ACCELEROMETER_ROTATION,
                                        (Settings.System.getInt(
                                            context.contentResolver,
                                            Settings.System.ACCELEROMETER_ROTATION
                                        ) + 1).mod(2)
                                    )
                                }
                                TouchMenuUtil.ACTION_QUICK -> {
                                    CommonUtil.openAppByPackageName(context, bean.app?.packageName)
                                }
                                else -> {
                                    // Any other action is handed to an EventBus subscriber as a
                                    // DealAccessActionEvent carrying the action value.
                                    EventBus.getDefault()
                                        .post(DealAccessActionEvent(bean.action))
                                }
                            }
                            // The re-show is scheduled before the dismiss, and dismissTouchFloat
                            // saves the current position first, so the new float appears where the
                            // old one was.
                            view.postDelayed(
                                { showTouchFloat(context) },
                                800
                            )
                            dismissTouchFloat()
                        } else {
                            clickTime = System.currentTimeMillis()
                            // The delay of 310 ms is longer than the 300 ms double-tap window, so
                            // the runnable cannot fire while a second tap could still cancel it.
                            touchClickHandler.postDelayed(
                                touchClickRunnable,
                                310
                            )
                        }
                    }
                }
            }
            .setDragEnable(true)
            .setShowWhenLocked(false)
            .apply {
                // As with the notify float, a saved position is applied only when both saved touch
                // coordinates are non-negative.
                if (context.run { Preferences.getLocationTouchX(this) >= 0 && Preferences.getLocationTouchY(this) >= 0 }) {
                    setLocation(
                        context.run { Preferences.getLocationTouchX(this) },
                        context.run { Preferences.getLocationTouchY(this) })
                    show()
                } else {
                    show()
                }
            }
    }

    /**
     * Saves the touch float's screen position, minus the status bar height, and then removes it.
     * When no touch float is showing, only the dismiss runs.
     */
    fun dismissTouchFloat() {
        EasyFloat.getFloatView("touch")?.apply {
            val location = intArrayOf(0, 0)
            getLocationOnScreen(location)
            Preferences.setLocationTouchX(context, location[0])
            Preferences.setLocationTouchY(context, location[1] - AutoSizeScreenUtils.getStatusBarHeight())
        }
        EasyFloat.dismiss("touch", false)
    }

    /**
     * Shows the board menu. locationY is the touch float's on-screen Y, which places the menu so
     * its bottom edge sits near the float.
     */
    private fun showBoardFloat(context: Context, locationY: Int) {
        if (!context.run { Preferences.isSwitchMainOn(this) }) return
        val screenHeight = ScreenUtils.getScreenHeight(context)
        val menu = ScreenUtils.dp2px(context, 348f)
        // The menu's top margin is locationY minus 348 dp plus 16 dp, with a floor of 16 dp. If
        // dp2px gives 1044 px for 348 dp and 48 px for 16 dp, a Y of 1500 gives 504, and a Y of
        // 900 gives 48.
        val marginTop = if (locationY < menu) {
            ScreenUtils.dp2px(context, 16f)
        } else {
            locationY - menu + ScreenUtils.dp2px(context, 16f)
        }
        EasyFloat.with(context)
            .setTag("board")
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.DEFAULT)
            .setImmersionStatusBar(true)
            .setAnimator(object : OnFloatAnimator {
                override fun enterAnim(
                    view: View,
                    params: WindowManager.LayoutParams,
                    windowManager: WindowManager,
                    sidePattern: SidePattern
                ): Animator {
                    return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
                        .setDuration(300)
                }
            })
            .setGravity(Gravity.CENTER_HORIZONTAL, 0, 0)
            .setLayout(R.layout.view_float_board_layout) { view ->
                view ?: return@setLayout
                // Tapping outside the menu dismisses the board, and that dismissal brings back the
                // touch float.
                view.findViewById<View>(R.id.board_bg_view)?.apply {
                    setOnClickListener {
                        dismissBoardFloat()
                    }
                }
                (view.findViewById<View>(R.id.board_menu_layout).layoutParams as FrameLayout.LayoutParams).topMargin =
                    marginTop
                view.findViewById<RecyclerView>(R.id.board_item_rv).apply {
                    layoutManager = GridLayoutManager(context, 3)
                    // When no menu has been saved, or the saved list is empty, the default menu
                    // list fills the three-column grid.
                    val menuList = context.run { Preferences.getMenuList(this) }
                    if (menuList.isNullOrEmpty()) {
                        initBoardListData(this, TouchMenuUtil.getDefaultMenuList(context))
                    } else {
                        initBoardListData(this, menuList)
                    }
                }
            }
            .registerCallback {
                // Every dismissal of the board, whether from the background or from an item,
                // re-creates the touch float after 500 ms. This is how the touch float comes back
                // after a single tap.
                dismiss {
                    Handler(Looper.getMainLooper()).postDelayed({
                        showTouchFloat(context)
                    }, 500)
                }
            }
            .setDragEnable(false)
            .setShowWhenLocked(false)
            .show()
    }


    /**
     * Binds the menu items and runs the tapped item's action. It supports the same three kinds of
     * action as the touch float's double tap.
     */
    private fun initBoardListData(boardRv: RecyclerView, list: List<BoardItemBean>) {
        val adapter = BoardItemAdapter(list)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItemOrNull(position) ?: return@setOnItemClickListener
            if (item.name.isNullOrBlank()) return@setOnItemClickListener
            when (item.action) {
                TouchMenuUtil.ACTION_LOCK_ROTATE -> {
                    if (!CommonUtil.isPermissionWriteSettingsGranted(boardRv.context)) return@setOnItemClickListener
                    // Toggles auto-rotate between 0 and 1 in the same way as the touch float's
                    // double tap, and only with write-settings permission.
                    Settings.System.putInt(
                        adapter.context.contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION,
                        (Settings.System.getInt(
                            adapter.context.contentResolver,
                            Settings.System.ACCELEROMETER_ROTATION
                        ) + 1).mod(2)
                    )
                }
                TouchMenuUtil.ACTION_QUICK -> {
                    CommonUtil.openAppByPackageName(boardRv.context, item.app?.packageName)
                }
                else -> {
                    EventBus.getDefault().post(DealAccessActionEvent(item.action))
                }
            }
            // The board closes after every action that runs. Its dismiss callback then shows the
            // touch float again.
            dismissBoardFloat()
        }
        boardRv.adapter = adapter
    }

    fun dismissBoardFloat() {
        EasyFloat.dismiss("board", false)
    }

    /**
     * This handler runs on the main thread and is shared by every touch float. TouchClickRunnable
     * is posted to it and removed from it.
     */
    private val touchClickHandler = Handler(Looper.getMainLooper())
    private var clickTime = 0L

    /**
     * Each call makes a new FloatCallbacks with its own press and move state. The bean is captured
     * here, so replacing the callbacks is how the tap target changes.
     */
    private fun getNotifyFloatCallback(
        context: Context,
        bean: NotifyBean? = null
    ): FloatCallbacks {
        // These hold the touch-down point and a move flag. They live only inside this callback
        // object.
        var originX = 0f
        var originY = 0f
        var hasMove = false
        val floatCallbacks = FloatCallbacks()
        val scale = 0.7f
        val duration = 200L
        floatCallbacks.registerListener {
            touchEvent { view, event ->
                when (event.action) {
                    // On press, the float shrinks to 70% over 200 ms as touch feedback.
                    MotionEvent.ACTION_DOWN -> {
                        originX = event.x
                        originY = event.y
                        val scaleX = ObjectAnimator.ofFloat(
                            view, "scaleX", 1f, scale
                        ).setDuration(duration)
                        val scaleY = ObjectAnimator.ofFloat(
                            view, "scaleY", 1f, scale
                        ).setDuration(duration)
                        val animator = AnimatorSet().apply {
                            playTogether(scaleX, scaleY)
                        }
                        animator.start()
                    }
                    // Example: a down at (10, 10) and a move to (25, 12) gives deltaX = 15, which
                    // is over 12, so the gesture counts as a drag.
                    MotionEvent.ACTION_MOVE -> {
                        val deltaX = event.x - originX
                        // A drift of more than 12 px in any direction counts as a move.
                        if (abs(deltaX) > 12f || abs(event.y - originY) > 12f) {
                            hasMove = true
                        }
                    }
                    // On release, the float scales back to full size whether it was tapped or
                    // dragged.
                    MotionEvent.ACTION_UP -> {
                        val scaleX = ObjectAnimator.ofFloat(
                            view, "scaleX", scale, 1f
                        ).setDuration(duration)
                        val scaleY = ObjectAnimator.ofFloat(
                            view, "scaleY", scale, 1f
                        ).setDuration(duration)
                        val animator = AnimatorSet().apply {
                            playTogether(scaleX, scaleY)
                        }
                        animator.start()

                        // A drag clears the flag and posts nothing, so only a tap with little
                        // movement opens the detail. The flag is cleared only here, on release.
                        if (hasMove) {
                            hasMove = false
                            return@touchEvent
                        }
                        bean ?: return@touchEvent
                        // The detail float is requested through an event with the msg tag and is
                        // not shown directly from here.
                        EventBus.getDefault().post(ShowFloatActionEvent("msg", bean))
                    }
                    else -> {}
                }
            }
        }
        return floatCallbacks
    }

    /**
     * Runs the single-tap path of the touch float after the double-tap window has passed.
     */
    private class TouchClickRunnable(
        private val context: Context,
        private val child: View
    ) : Runnable {
        override fun run() {
            // The float is set to full opacity, and 2 s later it returns to the saved opacity. The
            // delayed reset is posted on this view, which dismissTouchFloat removes from the
            // window right after.
            child.alpha = 1f
            child.postDelayed({
                child.alpha = context.run { Preferences.getAssistiveAlpha(this) } / 100f
            }, 2000)
            val location = intArrayOf(0, 0)
            // The screen position is read before the dismiss, because the view is gone afterwards.
            // Its Y decides where the board's menu is placed.
            child.getLocationOnScreen(location)
            dismissTouchFloat()
            showBoardFloat(context, location[1])
        }

    }

}
