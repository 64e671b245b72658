/*
 * Mutable user record; all fields are nullable and must be passed, except vip, which defaults to
 * 0.
 */
package com.briviza.lingdongdao.bean

data class UserBean(
    var phone: String?,
    var vip: Int? =0,
    var id: String?,
    var token: String?,
    var vipEndTime: String?,
    var intro: String?,
    var nickName: String?,
    var headImg: String?,
    var device_id:String?

)
