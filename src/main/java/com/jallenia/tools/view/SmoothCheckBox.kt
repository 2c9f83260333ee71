/*
 * Draws a circle that is grey and outlined when unchecked, and blue and filled with a white tick
 * when checked. setChecked stores the state, redraws and can play a short grow-and-fade-in.
 */
package com.jallenia.tools.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A circle, filled with a check mark when checked. Changed only through setChecked. */
class SmoothCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var isChecked = false
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2 * resources.displayMetrics.density }

    fun setChecked(checked: Boolean, animate: Boolean) {
        isChecked = checked
        invalidate()
        if (animate) {
            // Starts at 60% size and half alpha, then animates to full over 200 ms.
            scaleX = 0.6f
            scaleY = 0.6f
            alpha = 0.5f
            animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // The radius leaves one stroke width of margin: a 48 px view with a 4 px stroke gets r =
        // 24 − 4 = 20.
        val r = minOf(cx, cy) - paint.strokeWidth
        paint.color = if (isChecked) Color.parseColor("#1E88E5") else Color.LTGRAY
        paint.style = if (isChecked) Paint.Style.FILL else Paint.Style.STROKE
        canvas.drawCircle(cx, cy, r, paint)
        if (isChecked) {
            paint.color = Color.WHITE
            // Eight numbers make two segments that share a corner: the first runs from left of
            // centre down to the tick's low point, and the second runs from there up to the right.
            canvas.drawLines(floatArrayOf(cx - r / 2, cy, cx - r / 8, cy + r / 3, cx - r / 8, cy + r / 3, cx + r / 2, cy - r / 3), paint)
        }
    }
}
