/*
 * Wraps a nullable read-only List of AppEntity, so a null list and an empty list are different
 * values.
 */
package com.briviza.lingdongdao.eventbus

import com.briviza.lingdongdao.bean.AppEntity

data class RefreshAppListEvent(var list: List<AppEntity>?)
