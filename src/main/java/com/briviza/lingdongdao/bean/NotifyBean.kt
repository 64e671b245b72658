/*
 * Holds icon, title, content, key and package name; all default, and Parcelize generates the
 * Parcelable code.
 */
package com.briviza.lingdongdao.bean

import android.graphics.drawable.Icon
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NotifyBean(
    var icon: Icon? = null,
    var title: String? = "",
    var content: String? = "",
    var key: String? = "",
    var pkgName: String? = ""
) : Parcelable
