/*
 * Two alerts: a single-choice list that reports the picked index, and a plain tip with one closing
 * button.
 */
package com.jallenia.tools.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

object OptionPickerDialog {
    /**
     * initIndex marks the item shown as checked, and -1 marks none; a pick calls onPicked before
     * the dialog closes.
     */
    fun showOptionPicker(activity: Activity, items: List<String>, initIndex: Int, onPicked: (Int) -> Unit) {
        AlertDialog.Builder(activity)
            .setSingleChoiceItems(items.toTypedArray(), initIndex) { dialog, index ->
                onPicked(index)
                dialog.dismiss()
            }
            .show()
    }

    fun showTipDialog(activity: Activity, text: String) {
        AlertDialog.Builder(activity)
            .setMessage(text)
            .setPositiveButton("知道了", null)
            .show()
    }
}
