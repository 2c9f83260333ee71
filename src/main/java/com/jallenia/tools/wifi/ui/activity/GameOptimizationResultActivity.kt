/*
 * Shows the game-optimization result page. It styles the status bar against game_top_bar, finishes
 * on the back icon, and in loadData puts a container ad into fl_result_ad before the base loadData
 * runs.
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
 * 游戏优化结果Activity
 */
class GameOptimizationResultActivity : BaseLibActivity<BaseViewModel<*>>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_game_optimization_result
    }

    override fun initView() {
        initStatusBar()
        initBackButton()
    }

    override fun loadData() {
        // The safe call skips the ad when the layout has no fl_result_ad. The base loadData runs
        // either way.
        findViewById<FrameLayout>(R.id.fl_result_ad)?.let {
            AdHelper.showContainerAd(this, it)
        }
        super.loadData()
    }

    override fun initDataObserver() {
    }

    override fun getViewModelClass(): Class<BaseViewModel<*>>? {
        return BaseViewModel::class.java
    }

    /**
     * 初始化状态栏
     */
    private fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(isDarkStatusBar())
            .titleBar(R.id.game_top_bar)
            .init()
    }

    /**
     * 初始化返回按钮
     */
    private fun initBackButton() {
        findViewById<View>(R.id.iv_back).throttleClick {
            finish()
        }
    }

    companion object {
        /**
         * 启动游戏优化结果Activity
         */
        fun startActivity(context: Context, darkID: Boolean?) {
            // GameOptimizationActivity calls this with true once its progress reaches 1.0.
            val intent = Intent(context, GameOptimizationResultActivity::class.java)
            intent.putExtra("darkID", darkID)
            context.startActivity(intent)
        }
    }
}
