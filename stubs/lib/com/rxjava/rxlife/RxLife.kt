// Stand-in for RxLife (com.rxjava.rxlife), which no registry serves: lifeOnMain observes on the
// main thread and disposes the subscription when the owner is destroyed or the view detached.
package com.rxjava.rxlife

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

class ObservableLife<T>(private val upstream: Observable<T>, private val bind: (Disposable) -> Unit) {
    fun subscribe(onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable =
        upstream.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError).also(bind)
}

fun <T> Observable<T>.lifeOnMain(owner: LifecycleOwner) = ObservableLife(this) { disposable ->
    owner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event != Lifecycle.Event.ON_DESTROY) return
            disposable.dispose()
            source.lifecycle.removeObserver(this)
        }
    })
}

fun <T> Observable<T>.lifeOnMain(view: View) = ObservableLife(this) { disposable ->
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            disposable.dispose()
            v.removeOnAttachStateChangeListener(this)
        }
    })
}
