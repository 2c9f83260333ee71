/* Stand-in for the app's ad popups (ad services are not rebuilt here): hands on to AdHelper. */
package unnamed

import android.app.Activity

object PopupHelper {

    fun showPopup(activity: Activity, onDismiss: () -> Unit = {}) = AdHelper.showInterstitialAd(activity, onDismiss)

    fun showStartPopup(activity: Activity) = AdHelper.showInterstitialAd(activity)
}
