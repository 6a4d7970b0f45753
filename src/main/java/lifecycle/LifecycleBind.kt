/*
 * Disposes the subscriptions of a bound Observable when its LifecycleOwner is destroyed. Each
 * bind() call makes one LifecycleDisposer, and doOnSubscribe hands each new subscriber's
 * Disposable to add(). Before ON_DESTROY they are collected; after it, or when the owner was
 * already destroyed at bind() time, add() disposes them at once.
 */
package lifecycle

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * 将Observable绑定到LifecycleOwner的生命周期，ON_DESTROY时取消订阅
 * The observer is added to the lifecycle at bind() time, on the calling thread.
 */
fun <T> Observable<T>.bind(owner: LifecycleOwner): Observable<T> {
    val binder = LifecycleDisposer(owner)
    return this.doOnSubscribe { binder.add(it) }
}

internal class LifecycleDisposer(owner: LifecycleOwner) : GenericLifecycleObserver {
    private val disposables = mutableListOf<Disposable>()
    private var destroyed = false

    init {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            destroyed = true
        } else {
            owner.lifecycle.addObserver(this)
        }
    }

    @Synchronized
    fun add(d: Disposable) {
        if (destroyed) {
            d.dispose()
        } else {
            disposables.add(d)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event != Lifecycle.Event.ON_DESTROY) return
        source.lifecycle.removeObserver(this)
        val toDispose: List<Disposable>
        // The flag and the snapshot change under one lock, so a concurrent add() either lands in
        // the list before the snapshot or sees destroyed and disposes itself; the disposing then
        // runs outside the lock.
        synchronized(this) {
            destroyed = true
            toDispose = disposables.toList()
            disposables.clear()
        }
        toDispose.forEach { if (!it.isDisposed) it.dispose() }
    }
}
