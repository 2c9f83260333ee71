/*
 * Throttles clicks separately for each listener, and the three other names all install the same
 * throttle.
 */
package unnamed

import android.os.SystemClock
import android.view.View

/** One click per 500 ms: taps that follow sooner are dropped. */
fun View.onSingleClick(action: (View) -> Unit) {
    // This variable is local to each call, so each installed listener keeps its own last time.
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // Dropped taps don't move last: taps at 1000, 1300 and 1600 ms run, drop and run.
        if (last != 0L && now - last < 500) return@setOnClickListener
        last = now
        action(it)
    }
}

fun View.throttleClick(action: (View) -> Unit) = onSingleClick(action)

fun View.setOnSingleClickListener(action: (View) -> Unit) = onSingleClick(action)

fun View.onClick(action: (View) -> Unit) = onSingleClick(action)
