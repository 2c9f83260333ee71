/*
 * Stand-in for the app's ad layer (ad services are not rebuilt here). A container ad puts a
 * placeholder reading 广告, dark on white so that it reads on any page, into its container; an
 * interstitial, full-screen ad or popup is a plain dismissible dialog reading 广告 that runs
 * onDismiss when closed; a reward video counts as watched at once (onShow, onReward, onClose in
 * that order).
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner

object AdHelper {

    fun loadAd(container: ViewGroup?) {
        container ?: return
        container.removeAllViews()
        container.addView(TextView(container.context).apply {
            text = "广告"
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.WHITE)
        })
    }

    fun showContainerAd(owner: LifecycleOwner, container: ViewGroup) = loadAd(container)

    fun showInterstitialAd(activity: Activity, onDismiss: () -> Unit = {}) {
        AlertDialog.Builder(activity)
            .setMessage("广告")
            .setPositiveButton("关闭", null)
            .setOnDismissListener { onDismiss() }
            .show()
    }

    fun showFullScreenAd(activity: Activity) = showInterstitialAd(activity)

    fun showRewardVideo(
        autoShow: Boolean,
        onShow: () -> Unit = {},
        onReward: () -> Unit = {},
        onClose: () -> Unit = {}
    ) {
        onShow()
        onReward()
        onClose()
    }
}
