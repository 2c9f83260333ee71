/*
 * The start: Robolectric (the app's host here) launches MainActivity with the server stand-in
 * running, and prints what the first screen shows. Run it with: mvn -B test -Dtest=AppStart
 */
package com.jallenia.tools

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jallenia.tools.server.AppServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val server = AppServer(AppConfig.getServerUrl()).start()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            println("== ${activity.getString(R.string.app_name)}: ${activity.javaClass.simpleName} ==")
            texts(activity.window.decorView).forEach { println("  $it") }
        } finally {
            server.stop()
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
