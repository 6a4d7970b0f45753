// Stand-in for Anko Commons (org.jetbrains.anko, Async.kt): doAsync / uiThread / AnkoAsyncContext,
// as ToastUtil (Kotlin) and CoreDownloadManager (Java, through AsyncKt) use them.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** The receiver of a doAsync block: holds its owner weakly so uiThread skips a collected owner. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private object AsyncExecutor {
    private val count = AtomicInteger()
    val executor: ExecutorService = Executors.newCachedThreadPool(ThreadFactory { r ->
        Thread(r, "anko-async-" + count.incrementAndGet()).apply { isDaemon = true }
    })
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
}

/**
 * Runs [f] with the owner on the main thread: at once when already there, else posted to the
 * main looper. Returns false when the owner is gone.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f(ref)
    } else {
        AsyncExecutor.mainHandler.post { f(ref) }
    }
    return true
}

/** Runs [task] on a background thread; a throwable goes to [exceptionHandler] when one is given. */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)?, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return AsyncExecutor.executor.submit(Callable<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            if (exceptionHandler != null) exceptionHandler(t) else throw t
        }
    })
}

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> = doAsync(null, task)
