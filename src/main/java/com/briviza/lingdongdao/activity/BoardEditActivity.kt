/*
 * Lets the user assign an action to each slot of a three-column menu grid. The grid starts from
 * the list saved in Preferences, or from the TouchMenuUtil defaults when nothing is saved. Tapping
 * a slot opens a bottom list of every menu entry, and the chosen entry replaces that slot in the
 * adapter. Quick-action entries open an app picker instead. On each pause, the adapter's data is
 * written back to Preferences.
 */
package com.briviza.lingdongdao.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.adapter.BoardMenuAdapter
import com.briviza.lingdongdao.base.BaseActivity
import com.briviza.lingdongdao.bean.BoardItemBean
import com.briviza.lingdongdao.utils.CommonUtil
import com.briviza.lingdongdao.utils.Preferences
import com.briviza.lingdongdao.utils.TouchMenuUtil
import com.briviza.lingdongdao.views.CustomAppListPop
import com.tbruyelle.rxpermissions3.RxPermissions

class BoardEditActivity : BaseActivity() {

    var adapterList: BoardMenuAdapter = BoardMenuAdapter()
    /**
     * Every selectable entry. Bottom-list indices map one-to-one onto this list, so menuList[pos]
     * is the tapped entry.
     */
    private var menuList = arrayListOf<BoardItemBean>()
    private var rxPermission: RxPermissions? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_edit)

        menuList.addAll(TouchMenuUtil.getAllMenuList(this))
        rxPermission = RxPermissions(this)

        findViewById<RecyclerView>(R.id.menu_rv).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.menu_rv).adapter = adapterList

        adapterList.setOnItemClickListener { adapter, view, position ->
            if (position == 4) {
                return@setOnItemClickListener
            }
            XPopup.Builder(this).asBottomList("", menuList.map { it.name }.toTypedArray()) { pos, text ->
                val bean = menuList[pos]
                when (bean.action) {
                    // needs the write-settings permission before it can be placed
                    TouchMenuUtil.ACTION_LOCK_ROTATE -> {
                        // Without the permission, the slot keeps its old entry.
                        if (!CommonUtil.isPermissionWriteSettingsGranted(this)) {
                            return@asBottomList
                        }
                    }
                    // lets the user pick an app for this slot
                    TouchMenuUtil.ACTION_QUICK -> {
                        // The slot is filled later, when an app is picked, so the early return
                        // skips the generic setData below.
                        XPopup.Builder(this).asCustom(CustomAppListPop(this) { appInfo ->
                            adapterList.setData(position, appInfo)
                        }).show()
                        return@asBottomList
                    }
                    else -> {

                    }
                }
                adapterList.setData(position, bean)
            }.show()
        }

        // This local shadows the field: it is the saved slot list, while the bottom list keeps
        // reading the full menu list.
        val menuList = Preferences.getMenuList(this)
        if (menuList == null || menuList.isEmpty()) {
            this.initDefaultData()
        } else {
            adapterList.setList(menuList)
            // Reset to defaults is wired only here; with nothing saved, the defaults are already
            // loaded.
            findViewById<TextView>(R.id.menu_default_tv).setOnClickListener {
                this.initDefaultData()
            }
        }


    }

    override fun onPause() {
        // The save runs on a separate thread, gets the application context rather than the
        // activity, and may finish after the pause.
        Thread {
            Preferences.saveMenuList(applicationContext, adapterList.data)
        }.start()
        super.onPause()
    }


    private fun initDefaultData() {
        val list = TouchMenuUtil.getDefaultMenuList(this)
        adapterList.setList(list)
    }

}
