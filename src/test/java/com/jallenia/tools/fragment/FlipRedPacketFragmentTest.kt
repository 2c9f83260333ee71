/*
 * Drives the flip-card reward game in MainActivity under Robolectric against an in-process
 * AppServer, whose daily flip and video allowances each test sets through open. Each test opens
 * the game, clicks cards or buttons, and advances the main looper with idleFor and idleUntil. It
 * then checks the remaining-count label K2, the latest AlertDialog's message or the latest toast.
 * post talks to the same server directly, to read its counts or to use up a flip the fragment does
 * not know of. stopServer runs after each test, so the next test's server can bind the same
 * address.
 */
package com.jallenia.tools.fragment

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jallenia.tools.AppConfig
import com.jallenia.tools.MainActivity
import com.jallenia.tools.R
import com.jallenia.tools.idleFor
import com.jallenia.tools.idleUntil
import com.jallenia.tools.server.AppServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** No long idleFor while a dialog is open: under Robolectric its scrollbar fade never ends. */
@RunWith(RobolectricTestRunner::class)
class FlipRedPacketFragmentTest {

    /**
     * Nullable so that stopServer also works when a test fails before open has started a server.
     */
    private var server: AppServer? = null
    /**
     * Set by open, which every test calls first.
     */
    private lateinit var activity: Activity

    @After
    fun stopServer() {
        server?.stop()
    }

    /** Starts the server with [flips] and [videos] a day, opens the game from MainActivity's entry. */
    private fun open(flips: Int, videos: Int) {
        // Binds the address from AppConfig.getServerUrl, the same one the fragment and post use;
        // flips and videos become the server's flipsPerDay and videosPerDay.
        server = AppServer(AppConfig.getServerUrl(), flips, videos).start()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.entry_flip_red_packet).performClick()
        // K2 gets text only once the fragment's prize/info answer is in, so the next assertion
        // compares against the server's defaultCount and not an empty label.
        idleUntil("prize info") { activity.findViewById<TextView?>(R.id.K2)?.text?.isNotEmpty() == true }
        assertEquals("今日剩余次数:$flips", remaining())
    }

    private fun view(id: Int) = activity.findViewById<View>(id)
    private fun remaining() = activity.findViewById<TextView>(R.id.K2).text.toString()
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?
    private fun message() = dialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString()
    /**
     * Takes the coin count from the latest dialog's message; a message containing 获得37金币 gives 37,
     * and one without the pattern fails with a null-pointer error.
     */
    private fun points() = Regex("获得(\\d+)金币").find(message())!!.groupValues[1].toInt()

    /** A request to the server behind the fragment's back. */
    private fun post(path: String) = (URL(AppConfig.getServerUrl() + path).openConnection() as HttpURLConnection).run {
        // With doOutput set, HttpURLConnection sends a POST; the body {} reaches the server as an
        // empty map, so task/add would be refused for lacking type 0.
        doOutput = true
        outputStream.use { it.write("{}".toByteArray()) }
        // Reading the input stream sends the request and returns the raw JSON answer.
        inputStream.use { it.reader().readText() }
    }

    /** The fragment adds a flip without awaiting it and re-reads the counts 500 ms later. */
    private fun awaitVideoAdd(videosUsed: Int, flips: Int) {
        // Polls the server until videoCount equals videosUsed, which means the fragment's task/add
        // has been handled; only then is waiting for the label meaningful.
        idleUntil("video chance used") { post("prize/info").contains("\"videoCount\":$videosUsed") }
        idleFor(600)
        // Checking the label only after the 600 ms keeps this from passing on the count shown
        // before the re-read.
        idleUntil("count refreshed") { remaining() == "今日剩余次数:$flips" }
    }

    private fun flip(card: Int) {
        view(card).performClick()
        idleFor(1500)
    }

    @Test
    fun flipThenDoubleThroughVideo() {
        open(5, 3)
        // A5 is visible while unused video chances remain: here 0 of 3 are used, while the other
        // tests hide it at 0 of 0 and at 2 of 2.
        assertEquals(View.VISIBLE, view(R.id.A5).visibility)

        view(R.id.R8).performClick()
        view(R.id.S8).performClick() // ignored: a flip is running, else its count-down would come with this one
        idleFor(1500)
        assertTrue("the card turns", view(R.id.R8).rotationY > 0f)
        // One flip takes the label from 5 to 4.
        assertEquals("今日剩余次数:4", remaining())
        idleUntil("type-1 dialog") { dialog() != null }
        assertTrue(message().startsWith("恭喜获得"))
        val flipDialog = dialog()!!
        val point = points()

        // The positive button asks for the double; the server answers prize/double with point * 2,
        // so a flip of 37 coins shows 74.
        flipDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The first dialog stays the latest until the doubled one replaces it, so this waits for a
        // different object.
        idleUntil("type-2 dialog") { dialog() != flipDialog }
        assertTrue(message().startsWith("翻倍成功"))
        assertEquals(point * 2, points())
        assertFalse(flipDialog.isShowing)

        view(R.id.F8).performClick()
        assertEquals(activity.getString(R.string.flip_rules), message())
    }

    @Test
    fun noFlipsWithVideoChancesAddsFlipsThroughVideos() {
        // With no flips left, a card click shows a dialog instead of flipping.
        open(0, 2)
        view(R.id.R8).performClick()
        val noFlips = dialog()!!
        assertEquals("今日翻卡次数已用完", message())

        // Accepting uses a video chance: the server's task/add raises videosUsed and flipsLeft by
        // one each, so the label goes from 0 to 1.
        noFlips.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitVideoAdd(1, 1)
        assertFalse(noFlips.isShowing)
        assertEquals(View.VISIBLE, view(R.id.A5).visibility)

        // q9 takes the second chance directly; with 2 of 2 used, A5 is hidden afterwards.
        view(R.id.q9).performClick()
        awaitVideoAdd(2, 2)
        assertEquals(View.INVISIBLE, view(R.id.A5).visibility)

        // Uses one of the two flips gained from videos, so the label shows 1.
        flip(R.id.S8)
        assertEquals("今日剩余次数:1", remaining())
        idleUntil("type-1 dialog") { dialog() != noFlips }
        assertTrue(message().startsWith("恭喜获得"))
    }

    @Test
    fun noFlipsAndNoVideosToasts() {
        open(0, 0)
        assertEquals(View.INVISIBLE, view(R.id.A5).visibility)
        view(R.id.R8).performClick()
        assertEquals("今日翻卡次数已用完，请明天再来！", ShadowToast.getTextOfLatestToast())
        assertNull(dialog())
    }

    @Test
    fun refusedFlipUnlocksCardsWithoutDialog() {
        open(1, 0)
        post("prize/flip") // the server's last flip goes elsewhere: the fragment still counts 1
        flip(R.id.R8)
        // The label drops to 0 even though the server refuses the flip with code 400.
        assertEquals("今日剩余次数:0", remaining())
        // Clicks on locked cards do nothing; once the cards unlock, a click with no flips and no
        // videos gives the toast, so each try clicks, waits 600 ms and looks for a toast.
        idleUntil("cards unlocked") {
            view(R.id.S8).performClick()
            idleFor(600)
            ShadowToast.getTextOfLatestToast() != null
        }
        assertNull(dialog())
    }
}
