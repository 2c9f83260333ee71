/*
 * Makes five timed HTTP GETs to the ping_url resource one after another on a background thread,
 * then shows one line per attempt and a summary.
 */
package com.jallenia.tools.activity

import android.content.Context
import android.content.Intent
import com.jallenia.tools.R
import java.net.HttpURLConnection
import java.net.URL

/** PING圆润度: times round trips to the ping host, then their average and spread (smaller is smoother). */
class PingRoundnessLibActivity : ToolPageActivity() {

    override fun title() = "PING圆润度"

    override fun initView() {
        super.initView()
        val url = URL(getString(R.string.ping_url))
        showInBackground {
            // The attempts run in sequence, so a slow or lost one delays the rest; each attempt
            // waits at most 2000 ms to connect and 2000 ms for each read.
            val times = (1..PINGS).map { ping(url) }
            val done = times.filterNotNull()
            val lines = times.mapIndexed { i, ms -> "第${i + 1}次: ${ms?.let { "$it ms" } ?: "丢失"}" }
            // Only answered pings count: for 40, lost, 60, 50, lost, the summary is average 50 ms,
            // spread 60 − 40 = 20 ms and loss 2/5; when all five are lost, average and spread are
            // skipped.
            val summary = if (done.isEmpty()) "全部丢失" else
                "平均: ${done.average().toLong()} ms\n抖动: ${done.max() - done.min()} ms"
            (lines + summary + "丢包: ${PINGS - done.size}/$PINGS").joinToString("\n")
        }
    }

    /** One timed round trip in ms, null when lost. */
    private fun ping(url: URL): Long? = try {
        // The time covers opening the connection and reading the whole body, so a large response
        // reads as a slower ping.
        val start = System.nanoTime()
        (url.openConnection() as HttpURLConnection).apply { connectTimeout = 2000; readTimeout = 2000 }
            .inputStream.use { it.readBytes() }
        (System.nanoTime() - start) / 1_000_000
    } catch (e: Exception) {
        // Any exception, including a timeout or an HTTP error status, counts as a lost ping.
        null
    }

    companion object {
        const val PINGS = 5

        fun launch(context: Context, darkID: Boolean?) {
            context.startActivity(Intent(context, PingRoundnessLibActivity::class.java).putExtra("darkID", darkID))
        }
    }
}
