// Stand-in for XUpdate (com.xuexiang.xupdate), which no registry serves: turns the
// update check's response body into an UpdateEntity.
package com.xuexiang.xupdate.proxy

import com.xuexiang.xupdate.entity.UpdateEntity
import com.xuexiang.xupdate.listener.IUpdateParseCallback

interface IUpdateParser {
    fun parseJson(json: String?): UpdateEntity?

    fun parseJson(json: String?, callback: IUpdateParseCallback?)

    fun isAsyncParser(): Boolean
}
