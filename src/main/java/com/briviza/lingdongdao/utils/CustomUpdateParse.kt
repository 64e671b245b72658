/*
 * Implements the XUpdate parser in asynchronous mode. The plain parseJson returns null, and
 * results go through the callback overload. The JSON is read as a BaseResponse and unwrapped to a
 * VersionBean by CommonParse. CommonParse's lambda posts a LoadNetFailEvent on EventBus. Null,
 * blank or unparseable input gives a null result. A missing bean, or a version number not above
 * the installed versionCode, reports no update. Otherwise the bean's fields are copied into an
 * UpdateEntity.
 */
package com.briviza.lingdongdao.utils

import android.content.Context
import com.google.gson.Gson
import com.briviza.lingdongdao.base.BaseResponse
import com.briviza.lingdongdao.base.CommonParse
import com.briviza.lingdongdao.bean.VersionBean
import com.briviza.lingdongdao.eventbus.LoadNetFailEvent
import com.xuexiang.xupdate.entity.UpdateEntity
import com.xuexiang.xupdate.listener.IUpdateParseCallback
import com.xuexiang.xupdate.proxy.IUpdateParser
import com.xuexiang.xupdate.utils.UpdateUtils
import org.greenrobot.eventbus.EventBus

class CustomUpdateParse(val context: Context): IUpdateParser {
    override fun parseJson(json: String?): UpdateEntity? {
        return null
    }

    override fun parseJson(json: String?, callback: IUpdateParseCallback?) {
        json?.let {
            if (json.isBlank()) {
                callback?.onParseResult(null)
                return
            }
            Gson().fromJson(json, BaseResponse::class.java)?.let {base->
                val versionBean: VersionBean? = CommonParse.parseObject(base, VersionBean::class.java) {
                    EventBus.getDefault().post(LoadNetFailEvent(it))
                }
                // A missing bean reports "no update" rather than a null result.
                if (versionBean == null) {
                    callback?.onParseResult(UpdateEntity().apply {
                        setHasUpdate(false)
                    })
                    return
                }
                versionBean.let {
                    // Example: server number 13 against installed versionCode 12 gives an update;
                    // 12 against 12 does not.
                    if (it.number <= UpdateUtils.getVersionCode(context)) {
                        callback?.onParseResult(UpdateEntity().apply {
                            setHasUpdate(false)
                        })
                    } else {
                        callback?.onParseResult(UpdateEntity().apply {
                            setHasUpdate(true)
                            // Only a force value of exactly 1 marks the update as forced.
                            isForce = it.force == 1
                            updateContent = it.content
                            versionCode = it.number
                            versionName = it.name
                            downloadUrl = it.url
                        })
                    }
                }
            } ?: run {
                // Reached when Gson yields null for the input.
                callback?.onParseResult(null)
            }
        } ?: run {
            callback?.onParseResult(null)
        }
    }

    override fun isAsyncParser(): Boolean {
        return true
    }
}
