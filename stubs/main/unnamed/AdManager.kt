/* Stand-in for the app's ad manager (ad services are not rebuilt here): hands on to AdHelper. */
package unnamed

import android.app.Activity
import android.view.ViewGroup

object AdManager {

    fun feed(container: ViewGroup) = AdHelper.loadAd(container)

    fun Activity.rewardVideo() = AdHelper.showRewardVideo(true)

    fun Activity.interstitial() = AdHelper.showInterstitialAd(this)
}
