// Stand-in for XUpdate (com.xuexiang.xupdate), which no registry serves: the version
// found by the app's update parser.
package com.xuexiang.xupdate.entity

class UpdateEntity {
    private var hasUpdate = false
    var isForce = false
    var updateContent: String? = null
    var versionCode = 0
    var versionName: String? = null
    var downloadUrl: String? = null

    fun setHasUpdate(hasUpdate: Boolean): UpdateEntity = apply { this.hasUpdate = hasUpdate }

    fun isHasUpdate() = hasUpdate
}
