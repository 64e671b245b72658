// Stand-in for EasyFloat (com.lzf.easyfloat), which no registry serves: the show pattern the app picks.
package com.lzf.easyfloat.enums

enum class ShowPattern {
    ALL_TIME
}
