// Stand-in for XUpdate (com.xuexiang.xupdate), which no registry serves: receives the
// result of an asynchronous update parser.
package com.xuexiang.xupdate.listener

import com.xuexiang.xupdate.entity.UpdateEntity

fun interface IUpdateParseCallback {
    fun onParseResult(updateEntity: UpdateEntity?)
}
