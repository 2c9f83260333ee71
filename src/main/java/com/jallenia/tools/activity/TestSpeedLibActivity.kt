/*
 * Downloads the file at speed_test_url once on a background thread and shows its size, time and
 * speed under the scenario's title. It also asks for the ad that the ad_type extra picks, right
 * away and while the download runs.
 */
package com.jallenia.tools.activity

import android.content.Context
import android.content.Intent
import com.jallenia.tools.R
import com.jallenia.tools.model.TestSpeedEnum
import java.net.URL
import unnamed.AdManager

/** A scenario's speed test: downloads the test file and shows the speed from bytes and time. */
class TestSpeedLibActivity : ToolPageActivity() {

    /**
     * The cast throws if the type extra is missing, so start this page through launch.
     */
    override fun title() = (intent.getSerializableExtra("type") as TestSpeedEnum).title

    override fun initView() {
        super.initView()
        val url = URL(getString(R.string.speed_test_url))
        showInBackground {
            try {
                val start = System.nanoTime()
                // The whole body is read into memory and only its length is kept; the measured
                // time includes connecting.
                val bytes = url.openStream().use { it.readBytes() }.size
                // KB are whole: 524288 bytes in 0.25 s show as 512 KB, 250 ms and 512 / 0.25 =
                // 2048.0 KB/s, and any exception shows 测速失败 instead.
                val seconds = (System.nanoTime() - start) / 1e9
                "下载: ${bytes / 1024} KB\n用时: ${(seconds * 1000).toLong()} ms\n速度: %.1f KB/s".format(bytes / 1024 / seconds)
            } catch (e: Exception) {
                "测速失败"
            }
        }
        // The page's ad, once: 1 a reward video, 2 an interstitial.
        when (intent.getIntExtra("ad_type", 0)) {
            // Any other ad_type, including the default 0, shows no ad.
            1 -> with(AdManager) { rewardVideo() }
            2 -> with(AdManager) { interstitial() }
        }
    }

    companion object {
        fun launch(context: Context, type: TestSpeedEnum, darkID: Boolean?, adType: Int) {
            context.startActivity(Intent(context, TestSpeedLibActivity::class.java).apply {
                putExtra("type", type)
                putExtra("darkID", darkID)
                putExtra("ad_type", adType)
            })
        }
    }
}
