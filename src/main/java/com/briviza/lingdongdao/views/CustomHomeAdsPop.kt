/*
 * Center popup that shows a promotional image from a PopupBean and routes a tap on it by
 * popup_type: 1 opens the app store, 2 an in-app web page, 3 the external browser. Built with the
 * one-argument constructor, bean stays null, so the image gets a null source and taps do nothing;
 * popup_type values outside 1-3 are ignored as well.
 */
package com.briviza.lingdongdao.views

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.lxj.xpopup.core.CenterPopupView
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.activity.CommonWebAct
import com.briviza.lingdongdao.bean.PopupBean
import com.briviza.lingdongdao.utils.CommonUtil
import com.briviza.lingdongdao.utils.ImageLoader
import com.briviza.lingdongdao.utils.StringUtils

class CustomHomeAdsPop(context: Context) : CenterPopupView(context) {
    private var bean: PopupBean? = null

    constructor(context: Context,bean: PopupBean) : this(context) {
        this.bean = bean
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.cancel_iv).setOnClickListener {
            dismiss()
        }
        val coverIv = findViewById<ImageView>(R.id.cover_iv)
        ImageLoader.showOriginImage(context,coverIv,bean?.img)
        coverIv.setOnClickListener {
            bean?.let {
                when (it.popup_type) {
                    1->{
                        val url = it.url
                        // A blank url falls back to this app's own package name.
                        CommonUtil.skipToAppStore(context, if (url.isNullOrBlank()) context.packageName else url)
                    }
                    2 -> {
                        CommonWebAct.openWebActivity(context, it.name, it.url)
                    }
                    3->{
                        // Tracking parameters are added to the url's query; a blank url opens nothing.
                        val url = it.url
                        CommonUtil.openExternalWeb(context, if (url.isNullOrBlank()) url else StringUtils.addWebParams(context, url))
                    }
                }
            }
        }
    }

    override fun getImplLayoutId() = R.layout.pop_ads_layout
}
