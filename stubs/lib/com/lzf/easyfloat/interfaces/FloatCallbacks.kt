// Stand-in for EasyFloat (com.lzf.easyfloat), which no registry serves: the DSL holding a float's
// touch and dismiss lambdas.
package com.lzf.easyfloat.interfaces

import android.view.MotionEvent
import android.view.View

class FloatCallbacks {

    var builder: Builder? = null

    fun registerListener(builder: Builder.() -> Unit) {
        this.builder = Builder().also(builder)
    }

    inner class Builder {
        internal var onTouch: ((View, MotionEvent) -> Unit)? = null
        internal var onDismiss: (() -> Unit)? = null

        fun touchEvent(action: (view: View, event: MotionEvent) -> Unit) {
            onTouch = action
        }

        fun dismiss(action: () -> Unit) {
            onDismiss = action
        }
    }
}
