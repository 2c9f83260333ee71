/*
 * Shows the result of a network check by reading a count from the launch Intent. The count becomes
 * either a plain good-state message or a styled "cleared N items" line, and it also picks the
 * matching Lottie animation. initView sets up the status bar, the back button and the result view,
 * in that order. loadData places a feed ad in the ad container before it calls the base loadData.
 * Callers start this screen through the companion's startActivity, which puts both the darkID and
 * count extras.
 */
package com.jallenia.tools.wifi.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jallenia.tools.R
import com.jallenia.tools.base.BaseLibActivity
import com.jallenia.tools.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import kotlin.random.Random
import unnamed.AdManager
import unnamed.setOnSingleClickListener
import unnamed.span

class NetSafeResultActivity : BaseLibActivity<BaseViewModel<*>>() {

    /**
     * Set from the "count" extra in initResultView, and it decides both the text and the animation
     * asset.
     */
    private var resultCount = 0

    override fun getLayoutId(): Int = R.layout.activity_net_safe_result

    override fun initView() {
        initStatusBar()
        initBackButton()
        initResultView()
    }

    /** 初始化沉浸式状态栏 */
    private fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(darkID)
            .titleBar(R.id.title_bar)
            .init()
    }

    /** 初始化返回按钮 */
    private fun initBackButton() {
        findViewById<View>(R.id.iv_back).setOnSingleClickListener { finish() }
    }

    /** 初始化结果展示 */
    private fun initResultView() {
        // A missing extra gives 0, which selects the good-state text and animation.
        resultCount = intent.getIntExtra("count", 0)

        findViewById<TextView>(R.id.tv_result).apply {
            // Zero or negative counts show the plain good-state message; only positive counts
            // build the three-part styled span, whose cleared number is 1 to the count.
            text = if (resultCount <= 0) {
                "当前网络安全状态良好"
            } else {
                span {
                    span("已清除", ClearedLabelSpanStyle)
                    // For a count of 3, Random.nextInt(3) yields 0, 1 or 2, so the text reads 3项,
                    // 2项 or 1项.
                    span(
                        "${resultCount - Random.nextInt(resultCount)}项",
                        CountSpanStyle
                    )
                    span("网络安全隐患", RiskLabelSpanStyle)
                }
            }
        }

        // The asset uses the same count test as the text above, so the message and the animation
        // always agree.
        findViewById<LottieAnimationView>(R.id.lottie_net_safe).apply {
            setAnimation(
                if (resultCount <= 0) {
                    "network_safe_good.json"
                } else {
                    "network_safe_success.json"
                }
            )
            playAnimation()
        }
    }

    override fun initDataObserver() = Unit

    override fun loadData() {
        // The safe call skips the feed ad when the layout has no view with this id.
        findViewById<FrameLayout>(R.id.ad_container)?.let { with(AdManager) { feed(it) } }
        super.loadData()
    }

    override fun getViewModelClass(): Class<BaseViewModel<*>> =
        BaseViewModel::class.java

    companion object {
        /**
         * darkID is nullable and stored as given, and count is read back in initResultView.
         */
        fun startActivity(context: Context, darkID: Boolean?, count: Int) {
            context.startActivity(
                Intent(context, NetSafeResultActivity::class.java).apply {
                    putExtra("darkID", darkID)
                    putExtra("count", count)
                }
            )
        }
    }
}
