// Stand-in for EasyFloat (com.lzf.easyfloat), which no registry serves: each float is a real overlay
// window (WindowManager.addView) whose root is a FrameLayout holding the inflated layout, kept in a
// tag -> float map. Main thread only.
package com.lzf.easyfloat

import android.accessibilityservice.AccessibilityService
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnFloatAnimator
import kotlin.math.abs

object EasyFloat {

    private val floats = HashMap<String, FloatWindow>()

    fun with(context: Context) = Builder(context)

    /**
     * True for every tag shown and not yet dismissed; in EasyFloat a float hidden with hide()
     * reports false.
     */
    fun isShow(tag: String): Boolean = floats.containsKey(tag)

    fun getFloatView(tag: String): View? = floats[tag]?.root

    fun getConfig(tag: String): FloatConfig? = floats[tag]?.config

    fun dragEnable(dragEnable: Boolean, tag: String) {
        floats[tag]?.config?.dragEnable = dragEnable
    }

    fun showWhenLocked(showWhenLocked: Boolean, tag: String) {
        val float = floats[tag] ?: return
        float.config.showWhenLocked = showWhenLocked
        float.applyFlags()
        float.windowManager.updateViewLayout(float.root, float.params)
    }

    /** Moves the float to (x, y) on screen; -1 keeps that axis. */
    fun updateFloat(tag: String, x: Int = -1, y: Int = -1) {
        val float = floats[tag] ?: return
        if (x != -1) float.params.x = x
        if (y != -1) float.params.y = y
        float.windowManager.updateViewLayout(float.root, float.params)
    }

    @Suppress("UNUSED_PARAMETER")
    fun dismiss(tag: String, force: Boolean = false) {
        val float = floats.remove(tag) ?: return
        float.windowManager.removeView(float.root)
        float.config.allCallbacks().forEach { it.onDismiss?.invoke() }
    }

    class FloatConfig internal constructor() {
        internal var tag = ""
        internal var gravity = Gravity.TOP or Gravity.START
        internal var offsetX = 0
        internal var offsetY = 0
        internal var locationX = -1
        internal var locationY = -1
        internal var layoutId = 0
        internal var invokeView: ((View) -> Unit)? = null
        internal var animator: OnFloatAnimator? = null
        internal var dragEnable = true
        internal var showWhenLocked = false
        internal var sidePattern = SidePattern.DEFAULT
        internal var callbacks: FloatCallbacks? = null
        internal var dslCallbacks: FloatCallbacks? = null

        fun setFloatCallbacks(callbacks: FloatCallbacks) {
            this.callbacks = callbacks
        }

        internal fun allCallbacks() = listOfNotNull(callbacks?.builder, dslCallbacks?.builder)
    }

    class Builder internal constructor(private val context: Context) {
        private val config = FloatConfig()

        fun setTag(tag: String) = apply { config.tag = tag }

        @Suppress("UNUSED_PARAMETER")
        fun setShowPattern(showPattern: ShowPattern) = this

        /**
         * The side pattern only reaches the enter animator here; EasyFloat also uses it to snap a
         * dragged float to a screen edge, which this stub never does.
         */
        fun setSidePattern(sidePattern: SidePattern) = apply { config.sidePattern = sidePattern }

        @Suppress("UNUSED_PARAMETER")
        fun setImmersionStatusBar(immersionStatusBar: Boolean) = this

        fun setAnimator(animator: OnFloatAnimator?) = apply { config.animator = animator }

        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            config.gravity = gravity
            config.offsetX = offsetX
            config.offsetY = offsetY
        }

        fun setLayout(layoutId: Int, invokeView: ((View) -> Unit)? = null) = apply {
            config.layoutId = layoutId
            config.invokeView = invokeView
        }

        fun registerCallbacks(callbacks: FloatCallbacks) = apply { config.callbacks = callbacks }

        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) =
            apply { config.dslCallbacks = FloatCallbacks().apply { registerListener(builder) } }

        fun setDragEnable(dragEnable: Boolean) = apply { config.dragEnable = dragEnable }

        fun setLocation(x: Int, y: Int) = apply {
            config.locationX = x
            config.locationY = y
        }

        fun setShowWhenLocked(showWhenLocked: Boolean) = apply { config.showWhenLocked = showWhenLocked }

        /**
         * No overlay permission is checked or requested here; EasyFloat checks it and asks for it
         * before showing a system-wide float.
         */
        fun show() {
            // Like the library, a tag that is already showing is not created twice.
            if (floats.containsKey(config.tag)) return
            floats[config.tag] = FloatWindow(context, config).also { it.show() }
        }
    }

    internal class FloatWindow(context: Context, val config: FloatConfig) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val root = FloatContainer(context, this)
        val params = WindowManager.LayoutParams().apply {
            type = if (context is AccessibilityService) WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
            else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            format = PixelFormat.RGBA_8888
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.TOP or Gravity.START
        }

        fun applyFlags() {
            var flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            @Suppress("DEPRECATION")
            if (config.showWhenLocked) flags = flags or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            params.flags = flags
        }

        fun show() {
            val content = LayoutInflater.from(root.context).inflate(config.layoutId, root, false)
            root.addView(content)
            config.invokeView?.invoke(content)
            applyFlags()
            if (config.locationX >= 0 && config.locationY >= 0) {
                params.x = config.locationX
                params.y = config.locationY
            } else {
                // Place by gravity inside the screen, then add the offsets (in screen pixels).
                val metrics = root.resources.displayMetrics
                root.measure(
                    View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST)
                )
                val out = Rect()
                Gravity.apply(
                    config.gravity, root.measuredWidth, root.measuredHeight,
                    Rect(0, 0, metrics.widthPixels, metrics.heightPixels), out, View.LAYOUT_DIRECTION_LTR
                )
                params.x = out.left + config.offsetX
                params.y = out.top + config.offsetY
            }
            windowManager.addView(root, params)
            config.animator?.enterAnim(root, params, windowManager, config.sidePattern)?.start()
        }
    }

    @SuppressLint("ViewConstructor")
    internal class FloatContainer(context: Context, private val float: FloatWindow) : FrameLayout(context) {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0
        private var dragging = false

        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            float.config.allCallbacks().forEach { it.onTouch?.invoke(this, event) }
            if (!float.config.dragEnable) return super.dispatchTouchEvent(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = float.params.x
                    startY = float.params.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                        // The drag takes the gesture: the children get a cancel, so no click follows.
                        dragging = true
                        val cancel = MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL }
                        super.dispatchTouchEvent(cancel)
                        cancel.recycle()
                    }
                    if (dragging) {
                        float.params.x = startX + dx.toInt()
                        float.params.y = startY + dy.toInt()
                        float.windowManager.updateViewLayout(this, float.params)
                        return true
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                    dragging = false
                    return true
                }
            }
            // With drag on, the float keeps the gesture even when no child takes the down event.
            super.dispatchTouchEvent(event)
            return true
        }
    }
}
