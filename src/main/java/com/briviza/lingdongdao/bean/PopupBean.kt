/*
 * Holds popup settings as a Parcelable; img, url, name and id must be passed.
 */
package com.briviza.lingdongdao.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * cycle is a non-null Int, while the other Int fields are nullable but start at 0.
 */
@Parcelize
data class PopupBean(
    var img: String?,
    var cycle: Int = 0,
    var url: String?,
    var login_power: Int? = 0,
    var user_type: Int? = 0,
    var popup_type: Int? = 0,
    var name: String?,
    var id: String?

) : Parcelable
