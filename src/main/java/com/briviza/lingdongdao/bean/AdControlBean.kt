/*
 * Plain holder for a nullable version plus status and show_jump values that default to 0.
 */
package com.briviza.lingdongdao.bean

data class AdControlBean (
   var version:Int?,
   var status:Int?=0,
   var  show_jump:Int?=0
)
