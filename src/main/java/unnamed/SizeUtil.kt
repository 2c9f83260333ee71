/*
 * Converts dp and sp to pixels with the system's display metrics and truncates the result: 5 dp at
 * density 1.5 gives 7.
 */
package unnamed

import android.content.res.Resources
import android.util.TypedValue

fun dpToPx(dp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()

object SizeUtil {
    fun sp(sp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), Resources.getSystem().displayMetrics).toInt()
}
