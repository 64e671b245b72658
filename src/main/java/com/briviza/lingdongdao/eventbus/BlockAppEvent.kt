/*
 * Carries a single nullable package-name field; as a data class, two events with the same name are
 * equal.
 */
package com.briviza.lingdongdao.eventbus

data class BlockAppEvent(
    var blockPkgName: String?
)
