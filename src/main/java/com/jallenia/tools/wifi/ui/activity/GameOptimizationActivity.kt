/*
 * Plays a scripted optimization screen. Four step icons pulse with the same loading animation
 * while a Lottie progress animation runs. A listener on that progress animation turns its fraction
 * into step completions, swapping each icon to a done image as fixed fractions are reached. At
 * fraction 1.0 it opens GameOptimizationResultActivity and finishes itself. initView's order
 * matters because the listener can only attach once startStepAnimations has looked the views up.
 */
package com.jallenia.tools.wifi.ui.activity

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.jallenia.tools.R
import com.jallenia.tools.base.BaseLibActivity
import com.jallenia.tools.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import java.math.BigDecimal
import java.math.RoundingMode
import unnamed.throttleClick

/**
 * 游戏优化Activity
 */
class GameOptimizationActivity : BaseLibActivity<BaseViewModel<*>>() {

    private var loadingAnimation: LottieAnimationView? = null

    private var progressAnimation: LottieAnimationView? = null

    /**
     * The step icons and animation views stay null until startStepAnimations finds them. Safe
     * calls then skip any id the layout lacks.
     */
    private var stepIconOne: ImageView? = null

    private var stepIconTwo: ImageView? = null

    private var stepIconThree: ImageView? = null

    private var stepIconFour: ImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_game_optimization
    }

    override fun initView() {
        initStatusBar()
        initBackButton()
        // Must run before initProgressListener. Otherwise progressAnimation is still null and the
        // safe call attaches no listener, so steps never complete and the result page never opens.
        startStepAnimations()
        initProgressListener()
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

    /**
     * 开始步骤动画
     */
    private fun startStepAnimations() {
        // 初始化步骤图标和动画视图
        stepIconOne = findViewById(R.id.iv_step_1)
        stepIconTwo = findViewById(R.id.iv_step_2)
        stepIconThree = findViewById(R.id.iv_step_3)
        stepIconFour = findViewById(R.id.iv_step_4)
        loadingAnimation = findViewById(R.id.lottie_loading)
        progressAnimation = findViewById(R.id.lottie_progress)

        // 开始步骤图标的动画
        stepIconOne?.startAnimation(
            AnimationUtils.loadAnimation(this, R.anim.anim_step_loading)
        )
        // Each icon gets its own Animation instance from loadAnimation, so clearing one icon
        // leaves the others pulsing.
        stepIconTwo?.startAnimation(
            AnimationUtils.loadAnimation(this, R.anim.anim_step_loading)
        )
        stepIconThree?.startAnimation(
            AnimationUtils.loadAnimation(this, R.anim.anim_step_loading)
        )
        stepIconFour?.startAnimation(
            AnimationUtils.loadAnimation(this, R.anim.anim_step_loading)
        )
    }

    /**
     * 初始化进度监听器
     */
    private fun initProgressListener() {
        // Called on every frame of the progress animation.
        progressAnimation?.addAnimatorUpdateListener {
            onProgressUpdate(it)
        }
    }

    /**
     * 进度更新回调
     */
    private fun onProgressUpdate(animation: ValueAnimator) {
        // Going through the float's string avoids binary error. 0.9f as a double is 0.8999999761…,
        // which would floor to 0.89, but "0.9" floors to 0.90. Flooring to two places maps, for
        // example, 0.257 to 0.25.
        val value = BigDecimal(animation.animatedFraction.toString())
            .setScale(2, RoundingMode.FLOOR)
            .toDouble()

        // A branch fires only on frames whose floored fraction equals that value exactly. A frame
        // at 0.253 completes step one; frames at 0.249 or 0.26 do not. Repeated frames inside the
        // same hundredth just reapply the same image.
        when (value) {
            0.25 -> {
                stepIconOne?.apply {
                    clearAnimation()
                    setImageResource(R.drawable.ic_step_done)
                }
            }

            0.5 -> {
                stepIconTwo?.apply {
                    clearAnimation()
                    setImageResource(R.drawable.ic_step_done)
                }
            }

            0.75 -> {
                stepIconThree?.apply {
                    clearAnimation()
                    setImageResource(R.drawable.ic_step_done)
                }
            }

            // Step four completes at 0.9 rather than 1.0, ahead of the jump to the result page.
            0.9 -> {
                // 0.9 时停止步骤四的动画
                stepIconFour?.apply {
                    clearAnimation()
                    setImageResource(R.drawable.ic_step_done)
                }
            }

            // finish removes this screen, so back from the result page does not return to the
            // running animation.
            1.0 -> {
                // 进度完成，跳转到结果页面
                GameOptimizationResultActivity.startActivity(this, true)
                finish()
            }
        }
    }

    companion object {
        /**
         * 启动游戏优化Activity
         */
        fun startActivity(context: Context, darkID: Boolean?) {
            val intent = Intent(context, GameOptimizationActivity::class.java)
            // GameOptimizationResultActivity uses the same darkID key.
            intent.putExtra("darkID", darkID)
            context.startActivity(intent)
        }
    }
}
