// Stand-in for EasyFloat (com.lzf.easyfloat), which no registry serves: the overlay permission listener.
package com.lzf.easyfloat.interfaces

interface OnPermissionResult {
    fun permissionResult(isOpen: Boolean)
}
