/*
 * Robolectric checks of MainActivity's entries. Each of the seven screen entries must record a
 * start of its activity, and that activity, built from the recorded intent, must be showing and
 * not finishing. Each fragment entry must place its fragment, visible, in fragment_container, and
 * Back must leave the container empty again. A tap beside K2 in the flip game's fragment must
 * start no activity. The choreographer stays paused, so layout happens only when idleFor advances
 * the looper clock.
 */
package com.jallenia.tools

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.jallenia.tools.activity.SaccadeActivity
import com.jallenia.tools.fragment.FlipRedPacketFragment
import com.jallenia.tools.fragment.ShakeFragment
import com.jallenia.tools.wifi.ui.activity.DevicesSafeActivity
import com.jallenia.tools.wifi.ui.activity.GameOptimizationActivity
import com.jallenia.tools.wifi.ui.activity.NetAccelerationSecondStyleActivity
import com.jallenia.tools.wifi.ui.activity.NetSafeActivity
import com.jallenia.tools.wifi.ui.activity.VideoOptimizationActivity
import com.jallenia.tools.wifi.ui.activity.WiFiSafeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @Test
    fun eachEntryOpensItsScreen() {
        // setup drives the activity through create, start and resume, and makes it visible.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        mapOf(
            R.id.entry_saccade to SaccadeActivity::class.java,
            R.id.entry_net_safe to NetSafeActivity::class.java,
            R.id.entry_wifi_safe to WiFiSafeActivity::class.java,
            R.id.entry_devices_safe to DevicesSafeActivity::class.java,
            R.id.entry_game_optimization to GameOptimizationActivity::class.java,
            R.id.entry_video_optimization to VideoOptimizationActivity::class.java,
            R.id.entry_net_acceleration to NetAccelerationSecondStyleActivity::class.java
        ).forEach { (entry, screen) ->
            main.findViewById<View>(entry).performClick()
            // Robolectric records the intent instead of starting it. nextStartedActivity takes the
            // oldest recorded intent off the queue, so each loop pass reads only the intent from
            // its own click.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            // Building from the recorded intent keeps its extras, so the screen starts just as it
            // would from the launcher.
            val opened = Robolectric.buildActivity(screen, intent).setup().get()
            assertFalse(screen.simpleName, opened.isFinishing)
            assertTrue(screen.simpleName, opened.findViewById<View>(android.R.id.content).isShown)
        }
    }

    @Test
    fun fragmentEntriesShowTheirFragmentAndBackReturns() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        mapOf(
            R.id.entry_shake to ShakeFragment::class.java,
            R.id.entry_flip_red_packet to FlipRedPacketFragment::class.java
        ).forEach { (entry, fragment) ->
            main.findViewById<View>(entry).performClick()
            // commit only queues the transaction; running it now makes the fragment findable.
            main.supportFragmentManager.executePendingTransactions()
            val shown = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
            assertEquals(fragment, shown.javaClass)
            assertTrue(shown.requireView().isShown)
            // Back pops the entry that addToBackStack made, and running the pop here empties the
            // container before the next entry is clicked.
            main.onBackPressedDispatcher.onBackPressed()
            main.supportFragmentManager.executePendingTransactions()
            assertEquals(null, main.supportFragmentManager.findFragmentById(R.id.fragment_container))
        }
    }

    @Test
    fun tapOnTheFlipGamesEmptySpaceOpensNoEntryBeneath() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.entry_flip_red_packet).performClick()
        main.supportFragmentManager.executePendingTransactions()
        idleFor(16) // a frame lays the fragment out
        val root = main.window.decorView
        val label = main.findViewById<View>(R.id.K2)
        // These are window coordinates, which match the decor view that receives the touch.
        val at = IntArray(2).also { label.getLocationInWindow(it) }
        val x = root.width - 24f // beside K2, which is short; an entry lies beneath
        val y = at[1] + label.height / 2f
        val time = SystemClock.uptimeMillis()
        // Sent to the decor view, the down and up pair reaches whatever view in the window lies
        // under (x, y), as a real tap would.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        idleFor(200) // a tap in a scrolling list clicks after its tap timeout
        // null means no activity start was recorded after the tap.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
