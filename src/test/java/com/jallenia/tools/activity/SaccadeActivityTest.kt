/*
 * Robolectric checks of SaccadeActivity. Each test clicks views by id and reads results from the
 * latest AlertDialog or toast. The cases are: picking a slot and pressing through to the tip, the
 * toasts shown when a choice is missing, queryType 2 showing its tip straight away, and how many
 * dialogs each startType shows on first and later resumes.
 */
package com.jallenia.tools.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jallenia.tools.MainActivity
import com.jallenia.tools.R
import com.jallenia.tools.idleFor
import com.jallenia.tools.view.SmoothCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SaccadeActivityTest {

    private fun open(start: (MainActivity) -> Unit): SaccadeActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        start(main)
        // The launcher's click only records the intent, and the activity is built from it with its
        // extras.
        return Robolectric.buildActivity(SaccadeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * The latest dialog may be any Dialog, and this cast fails if it isn't an AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun pickSlot(activity: SaccadeActivity, index: Int) {
        activity.findViewById<View>(R.id.hc).performClick()
        val list = latestDialog().listView
        // Clicks list item index the way a user would, through the adapter's own view for that
        // item, so the dialog's item listener runs.
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
    }

    private fun message() = latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun rightEyeAtMaoShiShowsItsTipAfterThePopup() {
        val activity = open { it.findViewById<View>(R.id.entry_saccade).performClick() }
        pickSlot(activity, 3)
        assertEquals("卯时(05:00-07:00) >", activity.findViewById<TextView>(R.id.ic).text.toString())
        activity.findViewById<View>(R.id.g5).performClick()
        activity.findViewById<View>(R.id.h5).performClick()
        // isChecked changes only through SmoothCheckBox.setChecked, so these assertions read the
        // state the page set.
        assertFalse(activity.findViewById<SmoothCheckBox>(R.id.g5).isChecked)
        assertTrue(activity.findViewById<SmoothCheckBox>(R.id.i5).isChecked)

        activity.findViewById<View>(R.id.G9).performClick()
        assertEquals("广告", message())
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling for 1 ms runs anything the button posted before the next message is read.
        idleFor(1)
        assertEquals("平安顺利，如果你在忧思可能会发生危险的事情，吉人自有天相，放宽心吧。", message())

        activity.findViewById<View>(R.id.l2).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun missingSlotOrEyeToastsAndPickerReopensOnTheChosenSlot() {
        val activity = open { SaccadeActivity.startActivity(it) }
        val submit = activity.findViewById<View>(R.id.G9)
        submit.performClick()
        assertEquals("请选择时辰", ShadowToast.getTextOfLatestToast())

        pickSlot(activity, 5)
        // 600 ms passes the 500 ms in which an onSingleClick listener drops repeat taps, so the
        // next click counts.
        idleFor(600)
        submit.performClick()
        assertEquals("请选择左/右眼", ShadowToast.getTextOfLatestToast())

        idleFor(600)
        activity.findViewById<View>(R.id.hc).performClick()
        // checkedItemPosition 5 expects the reopened list to mark the slot that was picked before.
        assertEquals(5, latestDialog().listView.checkedItemPosition)
    }

    @Test
    fun otherQueryTypeShowsTipAtOnceAndHidesHint() {
        val activity = open { SaccadeActivity.startActivity(it, queryType = 2) }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.F9).visibility)
        pickSlot(activity, 0)
        activity.findViewById<View>(R.id.f5).performClick()
        activity.findViewById<View>(R.id.G9).performClick()
        // The tip must be the latest dialog right after the click, with no button pressed first.
        assertEquals("贵人相助，会有不错的好运，注意身边出现的人哦！", message())
    }

    @Test
    fun startTypePopupShowsOnFirstResumeOnly() {
        // Each pair gives a startType and the number of new dialogs expected: 0 shows none, while
        // 1 and 2 show one.
        for ((startType, popups) in listOf(0 to 0, 1 to 1, 2 to 1)) {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            SaccadeActivity.startActivity(main, startType = startType)
            // Shown dialogs add up across loop passes, so the test compares only those shown since
            // this count.
            val before = ShadowDialog.getShownDialogs().size
            val controller = Robolectric.buildActivity(SaccadeActivity::class.java, shadowOf(main).nextStartedActivity).setup()
            // The second resume must add no dialog, so the popup belongs to the first resume only.
            controller.pause().resume()
            assertEquals("START_TYPE $startType", popups, ShadowDialog.getShownDialogs().size - before)
        }
    }
}
