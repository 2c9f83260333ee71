/*
 * Robolectric checks of the text on the network pages. The ping and speed tests run with AppServer
 * started at the server URL and expect every ping answered and a 512 KB download, so ping_url and
 * speed_test_url must reach that server. With no server running, both pages must show their
 * failure text. The IP test compares the page against the machine's own interfaces, read the same
 * way the page reads them.
 */
package com.jallenia.tools.activity

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jallenia.tools.AppConfig
import com.jallenia.tools.MainActivity
import com.jallenia.tools.R
import com.jallenia.tools.idleUntil
import com.jallenia.tools.model.CheckEnum
import com.jallenia.tools.model.TestSpeedEnum
import com.jallenia.tools.server.AppServer
import java.net.NetworkInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NetworkToolsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh launcher.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Starts a screen through its [launch] function and answers it once its result is in. */
    private fun <T : Activity> start(cls: Class<T>, launch: () -> Unit): T {
        // launch only records an intent on main. The screen is then built from that intent, and
        // the test waits for its background thread by idling the looper until the placeholder text
        // is gone.
        launch()
        val screen = Robolectric.buildActivity(cls, shadowOf(main).nextStartedActivity).setup().get()
        idleUntil("result") { !result(screen).startsWith("测试中") }
        return screen
    }

    private fun result(screen: Activity) = screen.findViewById<TextView>(R.id.tv_result).text.toString()

    private fun title(screen: Activity) = screen.findViewById<TextView>(R.id.tv_title).text.toString()

    private fun <T> withServer(block: () -> T): T {
        val server = AppServer(AppConfig.getServerUrl()).start()
        try {
            return block()
        } finally {
            // The server is stopped in finally, so a failing block never leaves it running for the
            // next test.
            server.stop()
        }
    }

    @Test
    fun pingListsEachTimeThenAverageAndSpread() {
        // The result holds five timed lines, then the average, spread and loss lines.
        val lines = result(withServer { start(PingRoundnessLibActivity::class.java) { PingRoundnessLibActivity.launch(main, true) } }).lines()
        val times = lines.take(PingRoundnessLibActivity.PINGS).mapIndexed { i, line ->
            Regex("第${i + 1}次: (\\d+) ms").matchEntire(line)!!.groupValues[1].toLong()
        }
        // The shown times are whole ms, and the page averages those same whole numbers, so
        // recomputing from the lines matches exactly.
        assertEquals(listOf(
            "平均: ${times.average().toLong()} ms",
            "抖动: ${times.max() - times.min()} ms",
            "丢包: 0/${PingRoundnessLibActivity.PINGS}"
        ), lines.drop(PingRoundnessLibActivity.PINGS))
    }

    @Test
    fun speedTestShowsItsAdThenTheDownloadSpeedUnderItsScenario() {
        val screen = withServer { start(TestSpeedLibActivity::class.java) { TestSpeedLibActivity.launch(main, TestSpeedEnum.CLASS, true, 2) } }
        assertEquals(TestSpeedEnum.CLASS.title, title(screen))
        val (kb, ms, speed) = Regex("下载: (\\d+) KB\n用时: (\\d+) ms\n速度: ([\\d.]+) KB/s").matchEntire(result(screen))!!.destructured
        // For 512 KB over t seconds, speed × ms is about 512 × 1000: 2048.0 KB/s × 250 ms =
        // 512000. The shown ms is truncated, which is why the lower bound uses ms + 1; the upper
        // bound adds ms of slack for the rounding of the speed.
        assertEquals(512, kb.toInt())
        // the speed is the bytes over the time: shown time and speed agree to their rounding
        assertTrue(speed.toDouble() > 512000.0 / (ms.toLong() + 1) && speed.toDouble() * ms.toLong() <= 512000 + ms.toLong())
        // ad_type 2 is expected to leave an alert reading 广告 as the latest dialog.
        assertEquals("广告", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text)
    }

    @Test
    fun ipShowsThisMachinesOwnAddresses() {
        val screen = start(IpActivity::class.java) { IpActivity.launch(main, CheckEnum.PHONE, true) }
        val own = NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .filter { !it.isLoopbackAddress }.map { it.hostAddress!! }
        // Order isn't checked, only that each address appears somewhere in the result.
        if (own.isEmpty()) assertEquals("未找到本机IP", result(screen))
        else own.forEach { assertTrue(it, result(screen).contains(it)) }
        assertTrue(result(screen).lines().none { it.endsWith(": 127.0.0.1") })
    }

    @Test
    fun serverDownShowsPingsLostAndSpeedTestFailed() {
        val ping = start(PingRoundnessLibActivity::class.java) { PingRoundnessLibActivity.launch(main, true) }
        val lost = (1..PingRoundnessLibActivity.PINGS).map { "第${it}次: 丢失" }
        // These are the exact lines: every attempt lost, 全部丢失 in place of average and spread, and
        // 5/5 lost.
        assertEquals(lost + "全部丢失" + "丢包: 5/5", result(ping).lines())

        val speed = start(TestSpeedLibActivity::class.java) { TestSpeedLibActivity.launch(main, TestSpeedEnum.TICKET, true, 0) }
        // ad_type 0 asks for no ad.
        assertEquals("测速失败", result(speed))
    }
}
