/*
 * Checks the shake fragment's entries in MainActivity: each click must start a given activity with
 * given extras, and a few started pages are built to check their content. open shows the fragment
 * once through entry_shake, clicks an id and returns the Intent of whatever the click started.
 * Because JUnit creates a new instance for each test method, every test gets its own MainActivity
 * in main.
 */
package com.jallenia.tools.fragment

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.jallenia.tools.AppConfig
import com.jallenia.tools.MainActivity
import com.jallenia.tools.R
import com.jallenia.tools.activity.InternetSpeedKnowledgeActivity
import com.jallenia.tools.activity.IpActivity
import com.jallenia.tools.activity.PingRoundnessLibActivity
import com.jallenia.tools.activity.TestSpeedLibActivity
import com.jallenia.tools.activity.WebViewLibActivity
import com.jallenia.tools.model.CheckEnum
import com.jallenia.tools.model.TestSpeedEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ShakeFragmentTest {

    /**
     * Built at construction; each test method runs on a fresh instance and so gets a fresh
     * activity.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Shows the fragment through MainActivity's entry, then clicks [id] and answers what it started. */
    private fun open(id: Int): Intent {
        // Only the first open in a test clicks the entry; later calls reuse the fragment already
        // in fragment_container.
        if (main.supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            main.findViewById<View>(R.id.entry_shake).performClick()
            // Runs the pending fragment transaction, so the fragment's views exist before the
            // findViewById below.
            ShadowLooper.idleMainLooper()
        }
        main.findViewById<View>(id).performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so each open returns the
        // intent of its own click and not that of an earlier one.
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun toolEntriesOpenTheirScreens() {
        val knowledge = open(R.id.fl_net_must)
        assertEquals("网速课堂", main.findViewById<TextView>(R.id.tv_title).text)
        // Showing this fragment sets the shared title and hides the back arrow.
        assertEquals(View.GONE, main.findViewById<View>(R.id.iv_back).visibility)
        assertEquals(InternetSpeedKnowledgeActivity::class.java.name, knowledge.component!!.className)
        // Builds the started page from its intent to check its text and that its back arrow
        // finishes it.
        val page = Robolectric.buildActivity(InternetSpeedKnowledgeActivity::class.java, knowledge).setup().get()
        assertEquals(page.getString(R.string.speed_knowledge), page.findViewById<TextView>(R.id.tv_result).text.toString())
        page.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(page.isFinishing)

        assertEquals(PingRoundnessLibActivity::class.java.name, open(R.id.tool_ping).component!!.className)
        open(R.id.tool_ip).let {
            assertEquals(IpActivity::class.java.name, it.component!!.className)
            assertEquals(CheckEnum.PHONE, it.getSerializableExtra("checkEnum"))
        }
        // The four speed entries share TestSpeedLibActivity and differ only in the type extra;
        // each must also pass ad_type 1.
        mapOf(
            R.id.tool_ticket_speed to TestSpeedEnum.TICKET,
            R.id.tool_search_speed to TestSpeedEnum.SEARCH,
            R.id.tool_news_speed to TestSpeedEnum.SECOND_NEWS,
            R.id.tool_class_speed to TestSpeedEnum.CLASS
        ).forEach { (id, type) ->
            val intent = open(id)
            assertEquals(TestSpeedLibActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getSerializableExtra("type"))
            // The default 0 makes a missing ad_type fail instead of matching.
            assertEquals(1, intent.getIntExtra("ad_type", 0))
        }
    }

    @Test
    fun questionsOpenTheirPagesWithTypeProjectAndClient() {
        mapOf(
            R.id.question_must_1 to "issueBroad", R.id.question_must_2 to "issueVelocity", R.id.question_must_3 to "issueSurf",
            R.id.question_must_4 to "issueWIFI", R.id.question_must_5 to "issueRoute", R.id.question_must_6 to "issueSpeed"
        ).forEach { (id, type) ->
            val intent = open(id)
            // The expected address joins AppConfig's project id and app client with the question's
            // type; the same string must reach both the intent and the WebView.
            val url = "https://common-h5.example/networkNews?projectId=${AppConfig.getProjectId()}" +
                "&appClient=${AppConfig.getAppClient()}&type=$type"
            assertEquals(WebViewLibActivity::class.java.name, intent.component!!.className)
            assertEquals(url, intent.getStringExtra("url"))
            // The default false means that a missing darkID extra fails.
            assertTrue(intent.getBooleanExtra("darkID", false))
            val page = Robolectric.buildActivity(WebViewLibActivity::class.java, intent).setup().get()
            // The shadow records the last loadUrl call, which proves that WebViewLibActivity loads
            // exactly the url extra.
            assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
    }
}
