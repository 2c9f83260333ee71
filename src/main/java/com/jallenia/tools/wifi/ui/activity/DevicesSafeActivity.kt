/*
 * Shows a device-safety page with a back button and an optional container ad. On the first
 * onResume it may also show one interstitial or full-screen ad, chosen by the ad_type extra that
 * startActivity writes.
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
import unnamed.AdHelper
import unnamed.throttleClick

/**
 * 设备安全Activity
 */
class DevicesSafeActivity : BaseLibActivity<BaseViewModel<*>>() {

    /**
     * Set on the first onResume so that returning from an ad or from the background does not show
     * the ad again.
     */
    private var adShown = false

    override fun getLayoutId(): Int {
        return R.layout.activity_devices_safe
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(isDarkStatusBar())
            .titleBar(R.id.devices_top_bar)
            .init()

        findViewById<View>(R.id.iv_back).throttleClick {
            finish()
        }
    }

    override fun loadData() {
        // The safe call skips the ad when the layout has no fl_devices_ad. The base loadData still
        // runs afterwards.
        findViewById<FrameLayout>(R.id.fl_devices_ad)?.let {
            AdHelper.showContainerAd(this, it)
        }
        super.loadData()
    }

    override fun onResume() {
        super.onResume()
        if (!adShown) {
            adShown = true
            // A missing extra reads as 0 and shows nothing. A value of 1 shows an interstitial, 2
            // shows a full-screen ad, and any other value shows nothing.
            when (intent.getIntExtra("ad_type", 0)) {
                1 -> AdHelper.showInterstitialAd(this)
                2 -> AdHelper.showFullScreenAd(this)
            }
        }
    }

    override fun initDataObserver() {
    }

    override fun getViewModelClass(): Class<BaseViewModel<*>>? {
        return BaseViewModel::class.java
    }

    companion object {
        // 启动设备安全Activity
        fun startActivity(context: Context, darkID: Boolean?, adType: Int) {
            val intent = Intent(context, DevicesSafeActivity::class.java)
            intent.putExtra("darkID", darkID)
            // The key must match the one onResume reads.
            intent.putExtra("ad_type", adType)
            context.startActivity(intent)
        }
    }
}
