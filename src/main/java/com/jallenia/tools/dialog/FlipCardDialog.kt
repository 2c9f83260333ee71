/*
 * Builds one alert per showReward call from the given coins, yuan and running total, and type sets
 * the wording and the button.
 */
package com.jallenia.tools.dialog

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

/** The flip game's dialogs: type 1 a flip's coins, type 2 the doubled coins, type 3 no flips left. */
class FlipCardDialog(private val fragment: Fragment, private val type: Int) {
    /**
     * Called by the positive button of types 1 and 3, not when the dialog is dismissed; the type 2
     * button only closes the dialog.
     */
    var onDismiss: () -> Unit = {}
    /**
     * The alert shown last; dismissDialog closes only this one, and it does nothing before the
     * first showReward.
     */
    private var dialog: AlertDialog? = null

    fun showReward(money: Double, point: Int, receivePoint: Int) {
        val builder = AlertDialog.Builder(fragment.requireActivity())
        when (type) {
            1 -> builder.setMessage("恭喜获得${point}金币（约${money}元），累计${receivePoint}金币")
                .setPositiveButton("看视频翻倍") { _, _ -> onDismiss() }
            2 -> builder.setMessage("翻倍成功，获得${point}金币（约${money}元），累计${receivePoint}金币")
                .setPositiveButton("知道了", null)
            else -> builder.setMessage("今日翻卡次数已用完")
                .setPositiveButton("看视频再翻一次") { _, _ -> onDismiss() }
        }
        dialog = builder.show()
    }

    fun dismissDialog() {
        dialog?.dismiss()
    }
}
