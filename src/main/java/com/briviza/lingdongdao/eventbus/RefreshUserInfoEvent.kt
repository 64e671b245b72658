/*
 * Carries one non-null Boolean success flag that must be given on construction.
 */
package com.briviza.lingdongdao.eventbus

data class RefreshUserInfoEvent(var success: Boolean)
