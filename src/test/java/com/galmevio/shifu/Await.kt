/*
 * Subscribes, then idles the main looper every 2 ms until the Single succeeds, fails, or 10
 * seconds pass. A failure is rethrown and a timeout becomes AssertionError("no answer").
 */
package com.galmevio.shifu

import android.os.Looper
import io.reactivex.Single
import org.robolectric.Shadows.shadowOf

/**
 * The Single's value, running the main looper, where the app's calls deliver, until it comes.
 */
fun <T : Any> Single<T>.await(): T {
    var value: T? = null
    var error: Throwable? = null
    subscribe({ value = it }, { error = it })
    val deadline = System.currentTimeMillis() + 10_000
    // A null value means no answer yet, since RxJava never emits null.
    while (value == null && error == null && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(2)
    }
    error?.let { throw it }
    return value ?: throw AssertionError("no answer")
}
