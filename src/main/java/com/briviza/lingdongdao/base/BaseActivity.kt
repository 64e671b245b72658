/*
 * Base activity that sets up a transparent status bar as each screen is created, and offers a
 * lazily built progress dialog and a keyboard-hiding helper to subclasses. The status bar setup
 * runs inside onCreate, so any override of initSystemBar takes effect before the subclass's own
 * onCreate body continues.
 */
package com.briviza.lingdongdao.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.briviza.lingdongdao.views.ProgressDialog

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built on first access and tied to this activity; open so a subclass can supply its own
     * dialog.
     */
    open val progressDialog: ProgressDialog by lazy { ProgressDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSystemBar()
    }

    /**
     * 初始化状态栏
     */
    open fun initSystemBar(isWhite: Boolean = false) {
        // Layout is drawn behind the status bar in both cases; only false adds the
        // light-status-bar flag, which asks for dark icons.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or if (isWhite) {
                //设置状态栏中字体及图标颜色为白色
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                //设置状态栏中字体及图标颜色为黑色
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        //由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * 关闭键盘事件
     */
    open fun hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so nothing is done.
        if (currentFocus != null) {
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
