/*
 * Stand-in for com.drake.interval.Interval, a ticker library that no registry serves; only the
 * members that the app calls. Counts 0..end on the main thread, one tick each period, then runs
 * finish; stops when the owner is destroyed.
 */
package com.drake.interval

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit

class Interval(private val end: Long, private val period: Long, private val unit: TimeUnit) {

    private val handler = Handler(Looper.getMainLooper())
    private var onTick: (Long) -> Unit = {}
    private var onFinish: (Long) -> Unit = {}
    private var count = 0L

    private val tick = object : Runnable {
        override fun run() {
            onTick(count)
            if (count < end) {
                count++
                handler.postDelayed(this, unit.toMillis(period))
            } else {
                onFinish(count)
            }
        }
    }

    fun subscribe(block: (Long) -> Unit) = apply { onTick = block }

    fun finish(block: (Long) -> Unit) = apply { onFinish = block }

    fun life(owner: LifecycleOwner) = apply {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) handler.removeCallbacks(tick)
        })
    }

    fun start() = apply { handler.post(tick) }
}
