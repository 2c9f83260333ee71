/*
 * Runs a video-optimization Lottie animation, then hands off to VideoOptimizationResultActivity
 * once the animation reaches its end. initView sets up the status bar and the back button, and it
 * attaches an update listener to the animation view. Every animation frame goes through
 * onAnimationUpdate. That method floors the progress to two decimals, and when the progress
 * reaches 1.0 it opens the result screen and finishes this one.
 */
package com.jallenia.tools.wifi.ui.activity

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.jallenia.tools.R
import com.jallenia.tools.base.BaseLibActivity
import com.jallenia.tools.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import java.math.BigDecimal
import java.math.RoundingMode
import unnamed.setOnSingleClickListener

class VideoOptimizationActivity : BaseLibActivity<BaseViewModel<*>>() {

    /**
     * Holds the Lottie view found in initAnimation, or null when the layout lacks that id.
     */
    private var animationView: LottieAnimationView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_video_optimization
    }

    override fun initView() {
        initStatusBar()
        initBackButton()
        initAnimation()
    }

    private fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(darkID)
            .titleBar(R.id.title_bar)
            .init()
    }

    private fun initAnimation() {
        // The safe call means no listener is attached when the view is missing, so completion
        // never triggers.
        animationView = findViewById<LottieAnimationView>(R.id.lottie_video_optimization)?.apply {
            addAnimatorUpdateListener { animator ->
                onAnimationUpdate(animator)
            }
        }
    }

    private fun onAnimationUpdate(animator: ValueAnimator) {
        // The fraction goes through its string form into BigDecimal and is floored to two places,
        // so 0.996 becomes 0.99 and only a full 1.0 passes the check below.
        val value = BigDecimal(animator.animatedFraction.toString())
            .setScale(2, RoundingMode.FLOOR)
            .toDouble()

        if (value == 1.0) {
            // A fixed true is passed as darkID, and finish removes this screen so that Back from
            // the result screen does not return here.
            VideoOptimizationResultActivity.startActivity(this, true)
            finish()
        }
    }

    private fun initBackButton() {
        findViewById<View>(R.id.iv_back)
            .setOnSingleClickListener {
                finish()
            }
    }

    override fun initDataObserver() = Unit

    override fun getViewModelClass() = BaseViewModel::class.java

    companion object {

        /**
         * Only darkID is put as an extra, and the animation needs no other input.
         */
        fun startActivity(context: Context, darkID: Boolean?) {
            context.startActivity(Intent(context, VideoOptimizationActivity::class.java).apply {
                putExtra("darkID", darkID)
            })
        }

    }

}
