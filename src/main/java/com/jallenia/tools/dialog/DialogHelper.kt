package com.jallenia.tools.dialog

import android.app.Activity

object DialogHelper {
    fun showDialog(activity: Activity) {
        TODO()
    }
}
