/*
 * Shows the flip game's rules from the flip_rules string in an alert whose single button only
 * closes it.
 */
package com.jallenia.tools.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.jallenia.tools.R

object DialogHelper {
    /** The flip game's rules. */
    fun showDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("活动规则")
            .setMessage(R.string.flip_rules)
            .setPositiveButton("知道了", null)
            .show()
    }
}
