/*
 * Walks the scan and optimisation screens started from MainActivity: net safety, Wi-Fi and device
 * safety, game and video optimisation, and net acceleration. Choreographer frames are paused, so
 * animations advance only as the tests move the clock 16 ms at a time. Helpers build each started
 * activity from its launcher's next intent, wait for a Lottie composition, and then run a given
 * span of frames. Assertions read texts, drawable resource ids, ad container child counts and size
 * spans. Two tests store times in SpUtil under CurrentTimes and ACCELERATION_TIME_KEY to check
 * behaviour on either side of one hour; age checks that a screen wrote the current time.
 */
package com.jallenia.tools.wifi.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jallenia.tools.MainActivity
import com.jallenia.tools.R
import com.jallenia.tools.idleFor
import com.jallenia.tools.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import unnamed.SpUtil

@RunWith(RobolectricTestRunner::class)
class ScanScreensTest {

    /**
     * Frames wait for the clock. Unpaused, each vsync advances the clock itself: a whole animation runs inside one
     * idle(), and MainActivity's ScrollView, whose scrollbar fade never ends here, keeps idle() from returning.
     */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /** Advances the clock a frame (16 ms) at a time, so animations report each frame. */
    private fun frames(ms: Long) = repeat((ms / 16).toInt()) { idleFor(16) }

    /**
     * Runs at most 1000 frames, or 16 s of clock; once done holds, the remaining iterations only
     * re-check it, so a condition met after 40 frames stops the clock there.
     */
    private fun framesUntil(what: String, done: () -> Boolean) {
        repeat(1000) { if (!done()) idleFor(16) }
        assertTrue(what, done())
    }

    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    /** The first frame's traversal attaches the views (Lottie sets its composition then). */
    private fun <T : Activity> build(cls: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(cls, intent).setup().get().also { idleFor(16) }

    /** Builds the activity that [from] started last, checking its class. */
    private fun <T : Activity> started(from: Activity, cls: Class<T>): T {
        // Takes the intent off the queue, so two calls on the same launcher get its two most
        // recent starts in order.
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return build(cls, intent)
    }

    private fun <T : Activity> open(entry: Int, cls: Class<T>): T {
        main.findViewById<View>(entry).performClick()
        return started(main, cls)
    }

    /** Runs frames until the Lottie file of [id] has loaded (it is set on a frame), then [ms] of animation time. */
    private fun play(a: Activity, id: Int, ms: Long) {
        val view = a.findViewById<LottieAnimationView>(id)
        // Each poll advances one frame before checking, because the composition is only set on a
        // frame.
        idleUntil("composition") { idleFor(16); view.composition != null }
        frames(ms)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * createdFromResId is the resource the drawable was inflated from, which allows comparison
     * with R.drawable ids.
     */
    private fun Activity.res(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
    /**
     * AdHelper.loadAd empties a container and adds one view, so 1 means an ad was loaded there and
     * 0 that none was.
     */
    private fun Activity.ads(id: Int) = findViewById<ViewGroup>(id).childCount
    /** Label, number, label: the number's span is the larger size. */
    private fun Activity.numberLarger(id: Int) = (findViewById<TextView>(id).text as Spanned).let { t ->
        val sizes = t.getSpans(0, t.length, AbsoluteSizeSpan::class.java).map { it.size }
        // Sizes [14, 24, 14] pass; [14, 14, 14] or a missing span fail, and the failure message
        // shows the list.
        assertTrue("$sizes", sizes.size == 3 && sizes[0] == sizes[2] && sizes[1] > sizes[0])
    }
    /**
     * With the default 0L, a key that was never written gives an age of the whole epoch, so an age
     * below one minute proves the screen stored the time just now.
     */
    private fun age(key: String) = System.currentTimeMillis() - SpUtil.get(key, 0L) as Long

    @Test
    fun netSafeScanFindsRisksAndOptimises() {
        val scan = open(R.id.entry_net_safe, NetSafeActivity::class.java)
        play(scan, R.id.H7, 1000)
        // After about one second of scan, the Kh status row is already shown.
        assertEquals(View.VISIBLE, scan.findViewById<View>(R.id.Kh).visibility)
        play(scan, R.id.H7, 2200)
        // After 3.2 s of scan in total, the summary holds the risk count; it is kept for the count
        // extra checked at the end.
        val summary = Regex("发现 (\\d+)个 网络安全隐患").matchEntire(scan.text(R.id.yg))!!
        scan.numberLarger(R.id.yg)
        val status = listOf(R.id.Jh, R.id.Kh, R.id.Lh).map { scan.text(it) }
        // Each row reads one of the two labels, and at least one reports a risk, which is why the
        // optimise step follows.
        assertTrue(status.toString(), status.all { it == "有风险" || it == "无风险" } && "有风险" in status)
        val rescan = scan.findViewById<View>(R.id.Bg)
        assertEquals(View.VISIBLE, rescan.visibility)
        // The rescan button is shown with an animation running on it.
        assertTrue(rescan.animation != null)

        rescan.performClick()
        framesUntil("30%") { scan.text(R.id.yg) == "安全优化中30%" }
        // At 30 %, d0 already shows the done drawable while e0 still shows fsfsdfdsf.
        assertEquals(listOf(R.drawable.rgeret, R.drawable.fsfsdfdsf), listOf(scan.res(R.id.d0), scan.res(R.id.e0)))
        framesUntil("optimised") { scan.isFinishing }
        assertEquals("安全优化中100%", scan.text(R.id.yg))
        assertEquals(listOf(R.drawable.rgeret, R.drawable.rgeret), listOf(scan.res(R.id.e0), scan.res(R.id.f0)))
        // Finishing the optimisation stores CurrentTimes as now, which the next test's one-hour
        // window reads.
        assertTrue(age("CurrentTimes") < 60_000)
        val result = shadowOf(scan).nextStartedActivity
        assertEquals(NetSafeResultActivity::class.java.name, result.component!!.className)
        // The result page gets the same number the summary showed.
        assertEquals(summary.groupValues[1].toInt(), result.getIntExtra("count", -1))
    }

    @Test
    fun netSafeWindowOfOneHour() {
        // 61 minutes ago: expired, the scan shows its summary and stays
        SpUtil.put("CurrentTimes", System.currentTimeMillis() - 61 * 60_000L)
        val expired = open(R.id.entry_net_safe, NetSafeActivity::class.java)
        play(expired, R.id.H7, 3200)
        assertTrue(expired.text(R.id.yg).startsWith("发现"))
        assertTrue(!expired.isFinishing)

        // 59 minutes ago: all safe, the result page opens at once with count 0
        SpUtil.put("CurrentTimes", System.currentTimeMillis() - 59 * 60_000L)
        // Built without an intent; within the hour, the scan skips to a clean result.
        val recent = build(NetSafeActivity::class.java)
        play(recent, R.id.H7, 3200)
        // e0 already shows the done drawable here, unlike the expired case.
        assertEquals(R.drawable.rgeret, recent.res(R.id.e0))
        assertTrue(recent.isFinishing)
        assertEquals(0, shadowOf(recent).nextStartedActivity.getIntExtra("count", -1))

        // back closes the scan without a result page
        val back = build(NetSafeActivity::class.java)
        // B closes the scan mid-run.
        back.findViewById<View>(R.id.B).performClick()
        assertTrue(back.isFinishing)
        assertNull(shadowOf(back).nextStartedActivity)
    }

    private fun result(count: Int): NetSafeResultActivity {
        // The unstarted activity only serves as a context for the static startActivity; its shadow
        // records the intent, which started then builds.
        val a = Robolectric.buildActivity(NetSafeResultActivity::class.java).get()
        NetSafeResultActivity.startActivity(a, true, count)
        return started(a, NetSafeResultActivity::class.java)
    }

    /** The placeholder's solid colour (in the composition's description) tells which file plays. */
    private fun NetSafeResultActivity.plays(colour: String) {
        val view = findViewById<LottieAnimationView>(R.id.lottie_net_safe)
        idleUntil("composition") { idleFor(16); view.composition != null }
        // Polls frame by frame until the composition is set, as in play.
        assertTrue(view.composition.toString(), view.composition.toString().contains(colour))
    }

    @Test
    fun netSafeResultByCount() {
        val good = result(0)
        assertEquals("当前网络安全状态良好", good.text(R.id.tv_result))
        good.plays("FF2EA04A") // network_safe_good.json
        // The good result loads one ad into its container.
        assertEquals(1, good.ads(R.id.ad_container))

        // counts 1 and 2 threw before the mend; the number shown is 1..count
        val one = result(1)
        assertEquals("已清除1项网络安全隐患", one.text(R.id.tv_result))
        one.numberLarger(R.id.tv_result)
        // Repeated because the number shown for count 2 varies between 1 and 2.
        repeat(5) {
            val shown = Regex("已清除(\\d+)项网络安全隐患").matchEntire(result(2).text(R.id.tv_result))!!
            assertTrue(shown.groupValues[1].toInt() in 1..2)
        }
        // A count above zero plays the success file.
        result(7).plays("FF43A047") // network_safe_success.json
    }

    @Test
    fun wifiAndDevicesSafePagesShowTheirAds() {
        val wifi = open(R.id.entry_wifi_safe, WiFiSafeActivity::class.java)
        assertEquals(1, wifi.ads(R.id.ad_container_wifi_safe))
        assertNull(ShadowDialog.getLatestDialog()) // ad_type 1: a reward video, watched at once
        // A second start with ad_type 2 shows a dialog, which is dismissed before the back-arrow
        // check.
        WiFiSafeActivity.startActivity(main, true, 2)
        started(main, WiFiSafeActivity::class.java)
        ShadowDialog.getLatestDialog()!!.dismiss() // ad_type 2: an interstitial
        wifi.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(wifi.isFinishing)

        main.findViewById<View>(R.id.entry_devices_safe).performClick()
        // Keeps the controller so the test can drive pause and resume itself.
        val devices = Robolectric.buildActivity(DevicesSafeActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        assertEquals(1, devices.get().ads(R.id.fl_devices_ad))
        val dialog = ShadowDialog.getLatestDialog()!! // ad_type 1: an interstitial
        dialog.dismiss()
        devices.pause().resume() // only the first resume shows it
        DevicesSafeActivity.startActivity(main, true, 0)
        started(main, DevicesSafeActivity::class.java)
        // Starting with ad_type 0 shows no new dialog, so the earlier one is still the latest.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
        devices.get().findViewById<View>(R.id.iv_back).performClick()
        assertTrue(devices.get().isFinishing)
    }

    @Test
    fun gameOptimisationMarksFourStepsThenOpensResult() {
        val game = open(R.id.entry_game_optimization, GameOptimizationActivity::class.java)
        val steps = listOf(R.id.iv_step_1, R.id.iv_step_2, R.id.iv_step_3, R.id.iv_step_4)
        // About 1.6 s in, two of four steps are done; after 1.2 s more, at 2.8 s, all four are
        // done but the screen stays; by 3.2 s it has finished.
        play(game, R.id.lottie_progress, 1600)
        assertEquals(
            listOf(R.drawable.ic_step_done, R.drawable.ic_step_done, R.drawable.fsfsdfdsf, R.drawable.fsfsdfdsf),
            steps.map { game.res(it) }
        )
        frames(1200)
        assertEquals(List(4) { R.drawable.ic_step_done }, steps.map { game.res(it) })
        assertTrue(!game.isFinishing)
        frames(400)
        assertTrue(game.isFinishing)
        // The result page gets one ad in fl_result_ad.
        assertEquals(1, started(game, GameOptimizationResultActivity::class.java).ads(R.id.fl_result_ad))
    }

    @Test
    fun videoOptimisationOpensResultWithSaving() {
        val video = open(R.id.entry_video_optimization, VideoOptimizationActivity::class.java)
        play(video, R.id.lottie_video_optimization, 3200)
        // After about 3.2 s of animation, the screen finishes and starts its result page.
        assertTrue(video.isFinishing)
        val result = started(video, VideoOptimizationResultActivity::class.java)
        val saved = Regex("视频播放可节省(\\d+)%电量").matchEntire(result.text(R.id.tv_result))!!
        // The random saving shown stays within 1 to 24 percent.
        assertTrue(saved.groupValues[1].toInt() in 1..24)
        result.numberLarger(R.id.tv_result)
        assertEquals(1, result.ads(R.id.ad_container))
    }

    /** Runs both animations of the acceleration to its result page. */
    private fun accelerate(acc: Activity) = acc.also {
        // The main animation runs 3.2 s, then the success animation 2.1 s, after which result_page
        // is shown.
        play(it, R.id.lottie, 3200)
        play(it, R.id.lottie_success, 2100)
        assertEquals(View.VISIBLE, it.findViewById<View>(R.id.result_page).visibility)
    }

    @Test
    fun netAccelerationRunsToItsResult() {
        val acc = open(R.id.entry_net_acceleration, NetAccelerationSecondStyleActivity::class.java)
        play(acc, R.id.lottie, 1500)
        // After about 1.5 s of the main animation, progress reads 40 to 59 percent; 1.6 s more
        // brings it to 100 percent with ll_finish shown.
        assertTrue(acc.text(R.id.tv_tips_vv).matches(Regex("[4-5]\\d%")))
        frames(1600)
        assertEquals("100%", acc.text(R.id.tv_tips_vv))
        assertEquals(View.VISIBLE, acc.findViewById<View>(R.id.ll_finish).visibility)
        play(acc, R.id.lottie_success, 2100)
        assertEquals(View.VISIBLE, acc.findViewById<View>(R.id.result_item_f).visibility)
        assertEquals(R.drawable.ic_acceleration_done, acc.res(R.id.iv_top))
        val gain = Regex("网络速度已提升(\\d+)%").matchEntire(acc.text(R.id.tv_net_pro))!!
        // The stated gain stays within 10 to 29 percent and the item count within 2 to 9.
        assertTrue(gain.groupValues[1].toInt() in 10..29)
        val items = Regex("完成(\\d+)项网络加速").matchEntire(acc.text(R.id.tv_result_desc1))!!
        assertTrue(items.groupValues[1].toInt() in 2..9)
        // Two frames after the composition loads are enough to see the up animation running.
        play(acc, R.id.view_up, 32)
        // the up animation plays (Robolectric's ValueAnimator turns its INFINITE repeat count into 1)
        assertTrue(acc.findViewById<LottieAnimationView>(R.id.view_up).isAnimating)
        // On a first run, the ad goes to item3_f and not to item_f; the recent case below reverses
        // this.
        assertEquals(listOf(1, 0), listOf(acc.ads(R.id.item3_f), acc.ads(R.id.item_f)))
        // The run stores ACCELERATION_TIME_KEY as now.
        assertTrue(age("ACCELERATION_TIME_KEY") < 60_000)
    }

    @Test
    fun netAccelerationWindowOfOneHour() {
        // 59 minutes ago: only the container ad in item_f, the time is kept
        val recentTime = System.currentTimeMillis() - 59 * 60_000L
        SpUtil.put("ACCELERATION_TIME_KEY", recentTime)
        NetAccelerationSecondStyleActivity.startActivity(main, true)
        val recent = accelerate(started(main, NetAccelerationSecondStyleActivity::class.java))
        assertEquals(View.GONE, recent.findViewById<View>(R.id.result_item_f).visibility)
        assertEquals(listOf(0, 1), listOf(recent.ads(R.id.item3_f), recent.ads(R.id.item_f)))
        // Within the hour, the stored time is left unchanged rather than reset to now.
        assertEquals(recentTime, SpUtil.get("ACCELERATION_TIME_KEY", 0L))

        // 61 minutes ago: expired, the full result again
        SpUtil.put("ACCELERATION_TIME_KEY", System.currentTimeMillis() - 61 * 60_000L)
        NetAccelerationSecondStyleActivity.startActivity(main, true)
        val expired = accelerate(started(main, NetAccelerationSecondStyleActivity::class.java))
        // Past the hour, result_item_f shows again, as on a first run.
        assertEquals(View.VISIBLE, expired.findViewById<View>(R.id.result_item_f).visibility)
    }
}
