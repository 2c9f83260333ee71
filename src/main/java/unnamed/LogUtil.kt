/*
 * Writes text at debug level to the log under tag.
 */
package unnamed

import android.util.Log

object LogUtil {
    fun log(tag: String, text: String) {
        Log.d(tag, text)
    }
}
