package com.briviza.lingdongdao.eventbus

/**
 * Asks the notification listener to cancel the notification with this key.
 */
data class RemoveNotificationEvent(
    var key: String
)
