/*
 * Shows a Wi-Fi safety screen with a feed ad. On its first resume, it may also request one extra
 * ad chosen by the ad_type extra. initView sets up the status bar and the back button, and
 * loadData fills the ad container. onResume uses the adHandled flag so that the extra ad is
 * requested at most once per activity instance.
 */
package com.jallenia.tools.wifi.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.jallenia.tools.R
import com.jallenia.tools.base.BaseLibActivity
import com.jallenia.tools.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import unnamed.AdManager
import unnamed.setOnSingleClickListener

class WiFiSafeActivity : BaseLibActivity<BaseViewModel<*>>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_safe
    }

    /**
     * Set on the first onResume, so later resumes of the same instance do not request another ad,
     * although a recreated activity starts again at false.
     */
    private var adHandled = false

    override fun initView() {

        // 状态栏
        ImmersionBar
            .with(this)
            .statusBarDarkFont(darkID)
            .titleBar(R.id.title_bar_wifi_safe)
            .init()

        // 返回按钮
        findViewById<View>(R.id.iv_back)
            .setOnSingleClickListener {
                finish()
            }
    }

    override fun loadData() {
        findViewById<FrameLayout>(R.id.ad_container_wifi_safe)?.let { with(AdManager) { feed(it) } }
        super.loadData()
    }

    override fun onResume() {
        super.onResume()

        if (adHandled) return
        adHandled = true

        // A value of 1 requests a reward video and 2 an interstitial, while 0 (the default when
        // the extra is absent) or any other value requests nothing extra.
        when (intent.getIntExtra("ad_type", 0)) {
            1 -> {
                with(AdManager) { rewardVideo() }
            }

            2 -> {
                with(AdManager) { interstitial() }
            }
        }
    }

    override fun initDataObserver() = Unit

    override fun getViewModelClass() = BaseViewModel::class.java

    companion object {
        /**
         * adType is stored under "ad_type" and is read once in onResume.
         */
        fun startActivity(context: Context, darkID: Boolean?, adType: Int) {
            context.startActivity(Intent(context, WiFiSafeActivity::class.java).apply {
                putExtra("darkID", darkID)
                putExtra("ad_type", adType)
            })
        }
    }
}
