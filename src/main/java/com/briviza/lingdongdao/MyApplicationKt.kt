/*
 * Shared Kotlin extensions: dp/px conversion, Sneaker-based toasts, Gson serialisation, activity
 * launching, login and level checks read from Preferences, and setters for a TextView's compound
 * drawables.
 */
@file:JvmName("MyApplicationKt")

package com.briviza.lingdongdao

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.irozon.sneaker.Sneaker
import com.briviza.lingdongdao.utils.Preferences
import java.util.Objects
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 扩展
 */

fun Context.dpToPx(value: Int) = AutoSizeUtils.dp2px(this, value)
fun Context.dpToPx(value: Float) = AutoSizeUtils.dp2px(this, value)

/**
 * Uses the system display metrics rather than a Context's, and toInt truncates: at density 2.0,
 * 1.3f.dp gives 2.6, which becomes 2.
 */
val Float.dp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this, Resources.getSystem().displayMetrics
    ).toInt()

val Int.dp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(), Resources.getSystem().displayMetrics
    ).toInt()

/**
 * A COMPLEX_UNIT_PX conversion returns the value unchanged, so this always equals the receiver.
 */
val Int.px: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_PX,
        this.toFloat(), Resources.getSystem().displayMetrics
    ).toInt()

/**
 * Shows the message only when the context is an Activity; for any other context the call does
 * nothing.
 */
fun String.toast(context: Context) {
    if (context is Activity) {
        Sneaker.with(context).run {
            val view = LayoutInflater.from(context).inflate(
                R.layout.custom_sneaker_layout,
                view,
                false
            )
            // this@toast is the receiver string, as opposed to the Sneaker scope that run
            // provides.
            view.findViewById<TextView>(R.id.content_tv).text = this@toast
            sneakCustom(view)
        }
    }
}

fun Any.toJson(): String = Gson().toJson(this)

fun Context.toast(text: String) = text.toast(this)
/**
 * requireActivity throws if the fragment is not attached to an activity.
 */
fun Fragment.toast(text: String) = text.toast(requireActivity())

fun Context.openAct(cls: Class<*>) {
    Intent(this, cls).run {
        // FLAG_ACTIVITY_NEW_TASK allows the launch from a context that is not an Activity.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(this)
    }
}

/**
 * Only a stored user level of exactly 1 counts as VIP.
 */
fun Context.isVip() = Preferences.getUserLevel(this) == 1

/**
 * 判断是否登录
 */
fun Context.isLogin() = Preferences.isLogin(this)

/**
 * 更换渲染
 */
fun TextView.setLeftDrawable(drawable: Drawable?) {
    // setCompoundDrawables draws a drawable only if its bounds are set; getDrawableByRes sets
    // them.
    setCompoundDrawables(drawable, null, null, null)
}

fun TextView.setRightDrawable(drawable: Drawable?) {
    setCompoundDrawables(null, null, drawable, null)
}

fun TextView.setLeftRightDrawable(drawableLeft: Drawable?, drawableRight: Drawable?) {
    setCompoundDrawables(drawableLeft, null, drawableRight, null)
}

fun String?.isEmptyOrElse(other: String): String {
    // Blank strings count as empty too: "  ".isEmptyOrElse("x") returns "x".
    if (this.isNullOrBlank()) {
        return other
    }

    return this
}

fun Context.getDrawableByRes(res: Int): Drawable? {
    val d = ContextCompat.getDrawable(this, res)
    // Sets the bounds to the drawable's minimum size so it can be passed to the
    // setCompoundDrawables helpers above.
    d?.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
    return d
}

fun Objects.getToJson(): String = Gson().toJson(this)

/**
 * Returns the first element that matches, or null when none does.
 */
fun <T> Iterable<T>.takeWhen(predicate: (T) -> Boolean) =
    this.find(predicate)
