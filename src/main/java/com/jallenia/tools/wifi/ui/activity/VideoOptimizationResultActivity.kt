/*
 * Shows the video-optimization result as one styled line stating a random battery saving, with a
 * feed ad in the ad container. initView sets up the status bar, the back button and the result
 * text. loadData fills the ad container before it calls the base loadData.
 */
package com.jallenia.tools.wifi.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jallenia.tools.R
import com.jallenia.tools.base.BaseLibActivity
import com.jallenia.tools.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import kotlin.random.Random
import unnamed.AdManager
import unnamed.setOnSingleClickListener
import unnamed.span

class VideoOptimizationResultActivity : BaseLibActivity<BaseViewModel<*>>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_video_optimization_result
    }

    override fun initView() {
        initStatusBar()
        initBackButton()
        initResultText()
    }

    private fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(darkID)
            .titleBar(R.id.title_bar)
            .init()
    }

    private fun initResultText() {
        // The three pieces are joined in order (label, percent, unit), and each piece has its own
        // span style.
        findViewById<TextView>(R.id.tv_result).text = span {
            span("视频播放可节省", LabelSpanStyle)
            // The upper bound of Random.nextInt(1, 25) is excluded, so the percent is 1 to 24 and
            // is drawn again each time initResultText runs.
            span("${Random.nextInt(1, 25)}%", PercentSpanStyle)
            span("电量", UnitSpanStyle)
        }
    }

    private fun initBackButton() {
        findViewById<View>(R.id.iv_back)
            .setOnSingleClickListener {
                finish()
            }
    }

    override fun loadData() {
        // The safe call skips the feed ad when the layout has no ad_container view.
        findViewById<FrameLayout>(R.id.ad_container)?.let { with(AdManager) { feed(it) } }
        super.loadData()
    }

    override fun initDataObserver() = Unit

    override fun getViewModelClass() = BaseViewModel::class.java

    companion object {

        /**
         * Only the darkID extra is put, because the result text needs no input from the caller.
         */
        fun startActivity(context: Context, darkID: Boolean?) {
            context.startActivity(
                Intent(
                    context,
                    VideoOptimizationResultActivity::class.java
                ).apply {
                    putExtra("darkID", darkID)
                }
            )
        }

    }

}
