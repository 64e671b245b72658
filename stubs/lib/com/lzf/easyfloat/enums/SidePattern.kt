// Stand-in for EasyFloat (com.lzf.easyfloat), which no registry serves: the side pattern the app picks.
package com.lzf.easyfloat.enums

enum class SidePattern {
    DEFAULT
}
