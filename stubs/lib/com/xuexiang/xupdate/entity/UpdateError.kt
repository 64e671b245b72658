// Stand-in for XUpdate (com.xuexiang.xupdate), which no registry serves: a failed or
// empty update check (2000 request failed, 2004 no new version, 2006 no version parsed).
package com.xuexiang.xupdate.entity

class UpdateError(val code: Int, message: String?) : Exception(message) {
    companion object {
        const val CHECK_NET_REQUEST = 2000
        const val CHECK_NO_NEW_VERSION = 2004
        const val CHECK_PARSE = 2006
    }
}
