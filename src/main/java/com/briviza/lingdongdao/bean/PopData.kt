/*
 * Pairs a non-null id with a Long creation time, made Parcelable through Parcelize.
 */
package com.briviza.lingdongdao.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PopData(var popId: String, var createTime: Long) : Parcelable
