/*
 * Shows the installed apps in an indexed list where the user ticks individual apps or uses a
 * select-all box. The list comes from CommonUtil.getInstalledApp. Initial ticks come either from
 * the notify-all preference (every app) or from the list saved by FileCommonUtil. selectedList
 * mirrors the ticked entries as the user toggles them. Leaving the screen posts the selection
 * count and the list on EventBus and saves the list to file. The isFromUser flag tells the
 * select-all listener whether a change came from the user or from code.
 */
package com.briviza.lingdongdao.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.XPopup
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.adapter.AppListAdapter
import com.briviza.lingdongdao.base.BaseActivity
import com.briviza.lingdongdao.bean.AppEntity
import com.briviza.lingdongdao.eventbus.RefreshAppListEvent
import com.briviza.lingdongdao.eventbus.RefreshSelectedAppEvent
import com.briviza.lingdongdao.utils.CommonUtil
import com.briviza.lingdongdao.utils.FileCommonUtil
import com.briviza.lingdongdao.utils.Preferences
import com.briviza.lingdongdao.views.CustomEmptyView
import kotlin.concurrent.thread
import me.yokeyword.indexablerv.IndexableLayout
import org.greenrobot.eventbus.EventBus

class AppListActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener or load callback can use it.
     */
    lateinit var adapterList: AppListAdapter

    /**
     * Added to and cleared both on the UI thread and inside the background callbacks below.
     */
    val selectedList: ArrayList<AppEntity> = arrayListOf()

    /**
     * Stays false until the installed-app callback runs; dealWithBack checks it so that an empty
     * selection is never posted or saved.
     */
    private var hasLoadedData = false

    /**
     * Each access calls findViewById again; nothing is cached.
     */
    private val indexLayout get() = findViewById<IndexableLayout>(R.id.indexLayout)
    private val select_all_cb get() = findViewById<CheckBox>(R.id.select_all_cb)
    private val emptyContent get() = findViewById<CustomEmptyView>(R.id.emptyContent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_list)

        indexLayout.layoutManager = LinearLayoutManager(this)
        indexLayout.setCompareMode(IndexableLayout.MODE_FAST)
        adapterList = AppListAdapter(this)
        indexLayout.adapter = adapterList

        adapterList.setOnItemContentClickListener { v, originalPosition, currentPosition, entity ->
            val tempList = adapterList.items
            // Any select value other than 1 becomes 1, and 1 becomes 0.
            entity.select = if (entity.select != 1) 1 else 0
            // Writes back at originalPosition, the entry's index in adapterList.items, not its
            // on-screen position.
            tempList[originalPosition] = entity
            adapterList.setDatas(tempList)

            // While this flag is false, the programmatic isChecked changes below only update the
            // notify-all preference and do not re-tick every row.
            isFromUser = false
            if (entity.select != 0) {
                // Checked only when no item is left at 0. For example, with 3 apps of which 2 are
                // ticked, ticking the third checks the box.
                select_all_cb.isChecked =
                    tempList.find { data -> data.select == 0 } == null
                selectedList += entity
            } else {
                select_all_cb.isChecked = false
                // 关闭游离模式
                Preferences.setNotifyAll(this, false)
                selectedList -= entity
            }
            isFromUser = true
        }
        // The notify-all preference is stored for every change, including programmatic ones,
        // before the isFromUser check.
        select_all_cb.setOnCheckedChangeListener { _, isChecked ->
            Preferences.setNotifyAll(this, isChecked)
            if (!isFromUser) return@setOnCheckedChangeListener

            progressDialog.show()
            // The bulk re-tick runs on a worker thread behind the progress dialog; the adapter
            // update is posted back to the UI thread.
            thread {
                val tempList = adapterList.items
                tempList.forEach { data ->
                    data.select = if (isChecked) 1 else 0
                }
                selectedList.clear()
                if (isChecked) {
                    selectedList.addAll(tempList)
                }
                runOnUiThread {
                    adapterList.setDatas(tempList)
                    progressDialog.dismiss()
                }
            }
        }

        // The loading view stays up until a load callback dismisses emptyContent.
        emptyContent.showLoadingView()

        refreshData()
    }

    /**
     * Starts false, so checkbox changes before the first load finishes only store the preference.
     */
    var isFromUser = false

    private fun refreshData() {
        // Resets the selection and the loaded flag so a reload starts from an empty selection.
        selectedList.clear()
        hasLoadedData = false
        CommonUtil.getInstalledApp(this) {
            hasLoadedData = true

            if (Preferences.isNotifyAll(this)) {
                // In notify-all mode every installed app counts as selected.
                selectedList.addAll(it)
                runOnUiThread {
                    adapterList.setDatas(it) {
                        emptyContent.dismiss()
                        progressDialog.dismiss()
                    }
                    // The box is checked while isFromUser is still false, so the listener only
                    // stores the preference; isFromUser is turned on afterwards.
                    select_all_cb.isChecked = true
                    isFromUser = true
                }
            } else {
                // 从本地读取
                FileCommonUtil.getAppListFromFile(this) { savedList ->
                    // 此用户没有配置过
                    if (savedList.isNullOrEmpty()) {
                        // With no saved list, every app starts unticked.
                        it.forEach { entity ->
                            entity.select = 0
                        }
                        runOnUiThread {
                            adapterList.setDatas(it)
                            emptyContent.dismiss()
                            progressDialog.dismiss()
                            select_all_cb.isChecked = false
                            isFromUser = true
                        }
                    } else {
                        it.forEach { entity ->
                            if (savedList.contains(entity)) {
                                entity.select = 1
                                selectedList.add(entity)
                            } else {
                                entity.select = 0
                            }
                        }
                        runOnUiThread {
                            adapterList.setDatas(it) { adapter ->
                                emptyContent.dismiss()
                            }
                            // The box is left unchecked here even if every installed app appears
                            // in the saved list.
                            select_all_cb.isChecked = false
                            isFromUser = true
                        }
                    }
                }
            }
        }
    }

    fun onClick(view: View) {
        dealWithBack()
    }

    override fun onBackPressed() {
        dealWithBack()
    }

    private fun dealWithBack() {
        // If the list never finished loading, the screen closes without posting events or
        // overwriting the saved file.
        if (!hasLoadedData) {
            finish()
            return
        }

        // Posts the count first, then the list itself, and saves the same list before finishing.
        EventBus.getDefault().post(RefreshSelectedAppEvent(selectedList.size))
        EventBus.getDefault().post(RefreshAppListEvent(selectedList))

        // 保存到本地
        FileCommonUtil.saveAppListToFile(
            applicationContext,
            selectedList
        )

        finish()
    }

    companion object {
        const val APP_BEAN = "app"
        /**
         * Request code used for startActivityForResult when opening this screen.
         */
        const val REQUEST_ID = 2021

        fun checkForOpen(act: Activity) {
            // The confirmation dialog appears until the user accepts once; after that, the screen
            // opens directly.
            if (Preferences.isAgreeInstallAppPm(act)) {
                openForResult(act)
            } else {
                XPopup.Builder(act).asConfirm(
                    act.getString(R.string.kind_tips),
                    act.getString(R.string.permission_app_list_tip)
                ) {
                    openForResult(act)
                    // Acceptance is stored only after the user confirms, right after the screen is
                    // opened.
                    Preferences.setAgreeInstallAppPm(act, true)
                }.show()
            }
        }

        private fun openForResult(act: Activity) {
            act.startActivityForResult(
                Intent(act, AppListActivity::class.java), REQUEST_ID
            )
        }
    }
}
