/*
 * Sends form POSTs to BaseApi endpoints, each carrying the shared parameters from
 * ParamsString(context). getHomePop fetches a PopupBean and decides whether to show it. It keeps a
 * JSON list of PopData entries, each an id with a timestamp, in Preferences. A cycle of 0 shows
 * the popup every time. Otherwise an id is shown the first time it is seen, and again only after
 * more than cycle days since its stored time. Shown popups go through XPopup as a
 * CustomHomeAdsPop.
 */
package com.briviza.lingdongdao.utils

import android.content.Context
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.rxjava.rxlife.lifeOnMain
import com.briviza.lingdongdao.base.BaseApi
import com.briviza.lingdongdao.bean.PopData
import com.briviza.lingdongdao.bean.PopupBean
import com.briviza.lingdongdao.network.ParamsString
import com.briviza.lingdongdao.views.CustomHomeAdsPop
import rxhttp.RxHttp

object CommonHttpUtil {
    // 刷新设备信息
    fun refreshDevice(context: Context) {
        // The response is never read; subscribe() only starts the request.
        RxHttp.postForm(BaseApi.refreshDevice)
            .addAll(ParamsString(context).param)
            .asResponseString()
            .subscribe()
    }

    // 跳转应用市场
    fun countSkipAppStore(context: Context) {
        RxHttp.postForm(BaseApi.skipToAppStore)
            .addAll(ParamsString(context).param)
            .asResponseString()
            .subscribe()
    }

    // 广告点击埋点
    fun countADClick(context: Context, alias: String?) {
        // A null or blank alias sends no request at all.
        if (alias.isNullOrBlank()) return
        RxHttp.postForm(BaseApi.countAdClick)
            .addAll(ParamsString(context)
            .add("alias", alias)
            .param)
            .asResponse(String::class.java)
            .subscribe()
    }

    // 退出登录
    fun exitAccount(context: Context) {
        RxHttp.postForm(BaseApi.exitAccount).addAll(ParamsString(context).param).asResponseString().subscribe()
    }

    // 获取首页广告图
    fun getHomePop(view: View) {
        val context = view.context
        RxHttp.postForm(BaseApi.getHomeAdPop)
            .addAll(ParamsString(context).param)
            .asResponse(PopupBean::class.java)
            .lifeOnMain(view)
            .subscribe({
                val id = it.id
                // Without an id there is nothing to track, so nothing is shown.
                if (id.isNullOrBlank()) return@subscribe
                val cycle = it.cycle
                // A cycle of 0 shows the popup without recording it in the stored list.
                if (cycle == 0) {
                    showHomeAdsPop(context, it)
                    return@subscribe
                }
                val allPopData = ArrayList<PopData>()
                if (!Preferences.getPopData(context).isNullOrBlank()) {
                    val list: ArrayList<PopData> = Gson().fromJson(
                        Preferences.getPopData(context),
                        object : TypeToken<ArrayList<PopData>>() {}.type
                    )
                    allPopData.addAll(list)
                }
                // With no stored history, the first popup is recorded with the current time and
                // shown.
                if (allPopData.isEmpty()) {
                    allPopData.add(PopData(id, System.currentTimeMillis()))
                    showHomeAdsPop(context, it)
                    Preferences.setPopData(context, Gson().toJson(allPopData))
                    return@subscribe
                } else {
                    allPopData.forEachIndexed { index, popData ->
                        if (id == popData.popId) {
                            // 未超过周期则不再弹出
                            if (DateUtil.getDiffDayWithToday(popData.createTime) > cycle) {
                                popData.createTime = System.currentTimeMillis()
                                allPopData[index] = popData
                                Preferences.setPopData(context, Gson().toJson(allPopData))
                                showHomeAdsPop(context, it)
                            }
                            // This leaves the whole subscribe lambda, so a matched id never
                            // reaches the append below.
                            return@subscribe
                        }
                    }
                    // An id not yet in the list is added with the current time, saved, then shown.
                    allPopData.add(PopData(id, System.currentTimeMillis()))
                    Preferences.setPopData(context, Gson().toJson(allPopData))
                    showHomeAdsPop(context, it)
                }
            }, {})
    }

    private fun showHomeAdsPop(context: Context, bean: PopupBean) {
        XPopup.Builder(context).asCustom(CustomHomeAdsPop(context, bean)).show()
    }
}
