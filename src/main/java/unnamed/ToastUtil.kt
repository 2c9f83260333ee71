/*
 * Shows a short toast with the context that ToolsApplication sets; a call made before that throws.
 */
package unnamed

import android.content.Context
import android.widget.Toast

object ToastUtil {

    lateinit var context: Context

    fun showToast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
