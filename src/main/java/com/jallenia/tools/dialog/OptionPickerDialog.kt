package com.jallenia.tools.dialog

import android.app.Activity

object OptionPickerDialog {
    fun showOptionPicker(activity: Activity, items: List<String>, initIndex: Int, onPicked: (Int) -> Unit) {
        TODO()
    }

    fun showTipDialog(activity: Activity, text: String) {
        TODO()
    }
}
