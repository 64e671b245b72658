/*
 * Holds only a required Boolean success flag; as a data class, events with equal flags compare
 * equal.
 */
package com.briviza.lingdongdao.eventbus

data class ShareEvent(
    var success: Boolean
)
