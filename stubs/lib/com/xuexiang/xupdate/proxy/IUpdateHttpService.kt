// Stand-in for XUpdate (com.xuexiang.xupdate), which no registry serves: the HTTP
// service the app supplies for the update check.
package com.xuexiang.xupdate.proxy

interface IUpdateHttpService {
    fun asyncGet(url: String, params: Map<String, Any>, callBack: Callback)

    fun asyncPost(url: String, params: Map<String, Any>, callBack: Callback)

    interface Callback {
        fun onSuccess(result: String)

        fun onError(throwable: Throwable)
    }
}
