package com.jallenia.tools.dialog

import androidx.fragment.app.Fragment

class FlipCardDialog(private val fragment: Fragment, private val type: Int) {
    var onDismiss: () -> Unit = {}

    fun showReward(money: Double, point: Int, receivePoint: Int) {
        TODO()
    }

    fun dismissDialog() {
        TODO()
    }
}
