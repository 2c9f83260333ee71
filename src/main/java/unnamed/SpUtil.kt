/*
 * Stores and reads values in the single private preferences file sp_util, through a context that
 * ToolsApplication sets.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/** The app's one preferences store: get returns the stored value typed like the default. */
object SpUtil {

    lateinit var context: Context

    private val prefs: SharedPreferences get() = context.getSharedPreferences("sp_util", Context.MODE_PRIVATE)

    /**
     * Long, Int, Boolean and Float values come back as their own type. Anything else, such as a
     * Double, is kept as its toString and comes back as a String. Reading a key that was stored
     * under another type throws ClassCastException.
     */
    fun get(key: String, default: Any): Any = when (default) {
        is Long -> prefs.getLong(key, default)
        is Int -> prefs.getInt(key, default)
        is Boolean -> prefs.getBoolean(key, default)
        is Float -> prefs.getFloat(key, default)
        else -> prefs.getString(key, default.toString()) ?: default
    }

    fun put(key: String, value: Any) {
        // apply updates memory at once and writes to disk in the background.
        prefs.edit().apply {
            when (value) {
                is Long -> putLong(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }
}

