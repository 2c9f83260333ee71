/*
 * A one-shot acceleration screen: it plays a Lottie animation and mirrors its progress as
 * percentage text, then plays a success animation, and then opens the result page. Both progress
 * listeners feed small handlers that move on only when progress hits exactly 100. On the result
 * page, the hour-based check against a timestamp kept in SpUtil decides which branch runs. After
 * an hour or more, it shows random gain figures and saves a new timestamp. Otherwise it only fills
 * the other container.
 */
package com.jallenia.tools.wifi.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.jallenia.tools.R
import com.jallenia.tools.base.BaseLibActivity
import com.jallenia.tools.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import kotlin.random.Random
import unnamed.LogUtil
import unnamed.SpUtil
import unnamed.dpToPx
import unnamed.onClick
import unnamed.span

class NetAccelerationSecondStyleActivity : BaseLibActivity<BaseViewModel<out Any?>>() {

    companion object {
        /**
         * The flag travels under the "darkID" key and is not read anywhere in this class.
         */
        fun startActivity(context: Context, darkID: Boolean?) {
            val intent = Intent(context, NetAccelerationSecondStyleActivity::class.java)
            intent.putExtra("darkID", darkID)
            context.startActivity(intent)
        }
    }

    /**
     * Each view is looked up on first access, so these must not be touched before the layout from
     * getLayoutId is set.
     */
    private val percentText by lazy { findViewById<TextView>(R.id.tv_tips_vv) }
    private val accelAnim by lazy { findViewById<LottieAnimationView>(R.id.lottie) }
    private val successAnim by lazy { findViewById<LottieAnimationView>(R.id.lottie_success) }
    private val doneView by lazy { findViewById<View>(R.id.ll_finish) }
    private val progressView by lazy { findViewById<View>(R.id.lottie_layout) }


    override fun getLayoutId(): Int = R.layout.kkgdlg

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(isDarkStatusBar())
            .titleBar(R.id.toolbar)
            .init()

        val backView = findViewById<View>(R.id.iv_back)
        backView.onClick { finish() }
        accelAnim.apply {
            repeatCount = 0
            playAnimation() // 动画只播放一次
            // The fraction is truncated, so 0.995 gives 99; only a fraction of exactly 1.0 yields
            // 100, and only that value moves the flow on.
            addAnimatorUpdateListener { animation ->
                val progress = (animation.animatedFraction * 100).toInt()
                updateProgress(progress)
            }
        }

    }

    override fun loadData() {
        // The safe call skips the container when the layout lacks it; the base loadData runs
        // afterwards either way.
        findViewById<FrameLayout>(R.id.kpersf)?.let { showInContainer(it) }
        super.loadData()
    }

    private fun updateProgress(progress: Int) {
        percentText.text = "$progress%"
        // Only the final frame at 100% switches to the success state; earlier frames just update
        // the text.
        if (progress == 100) {
            showSuccessState()
        }
    }

    private fun showSuccessState() {
        accelAnim.visibility = View.GONE
        doneView.visibility = View.VISIBLE
        progressView.visibility = View.GONE

        successAnim.apply {
            playAnimation()
            // The same truncation applies here: the result page opens only when this second
            // animation reports a fraction of 1.0.
            addAnimatorUpdateListener { result ->
                val progress = (result.animatedFraction * 100).toInt()
                onResultAnimationUpdate(progress)
            }
        }

    }

    private fun onResultAnimationUpdate(progress: Int) {
        if (progress == 100) {
            showResult()
        }
    }

    private fun showResult() {
        //结果页
        findViewById<View>(R.id.result_page).visibility = View.VISIBLE
        findViewById<View>(R.id.laputa_page).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_top).setImageResource(R.drawable.ic_acceleration_done)
        //判断距离上次加速是否超过1小时
        // Within the hour, only the container ad slot is shown, without new numbers or a new
        // timestamp.
        if(isAccelerationExpired()){
            // This branch swaps the plain item view for the result item and fills the item3_f
            // container.
            findViewById<View>(R.id.result_item_f).visibility = View.VISIBLE
            findViewById<View>(R.id.item_view).visibility = View.GONE
            showInContainer(findViewById<ViewGroup>(R.id.item3_f))

            findViewById<LottieAnimationView>(R.id.view_up).apply {
                playAnimation()
                // Set after playAnimation, this makes the arrow animation loop for as long as the
                // page is shown.
                repeatCount = LottieDrawable.INFINITE
            }

            findViewById<TextView>(R.id.tv_net_pro).text = span {
                span("网络速度已提升") {
                    textColor = Color.parseColor("#FFFFFF")
                    textSize = dpToPx(16)
                }
                // The upper bound is exclusive, so the shown gain is between 10% and 29%.
                span(Random.nextInt(10, 30).toString() + "%") {
                    textColor = Color.parseColor("#FFFFFF")
                    textSize = dpToPx(24)
                }
            }

            findViewById<TextView>(R.id.tv_result_desc1).text = span {
                span("完成") {
                    textColor = Color.parseColor("#FFFFFF")
                    textSize = dpToPx(16)
                }
                // The item count likewise ranges from 2 to 9.
                span(Random.nextInt(2, 10).toString() + "项") {
                    textColor = Color.parseColor("#FFFFFF")
                    textSize = dpToPx(24)
                }
                span("网络加速") {
                    textColor = Color.parseColor("#FFFFFF")
                    textSize = dpToPx(16)
                }
            }
            // The time is saved when the result is shown, not when acceleration starts, so a rerun
            // within the next hour takes the else branch.
            SpUtil.put("ACCELERATION_TIME_KEY", System.currentTimeMillis())
        }else{
            showInContainer(findViewById<ViewGroup>(R.id.item_f))
        }
    }


    /** 是否已过 1 小时 */
    private fun isAccelerationExpired(): Boolean {
        // 60 * 60 * 1000 is 3,600,000 ms; with no saved time the start is 0, so the first run
        // always counts as expired.
        return System.currentTimeMillis() - getAccelerationStartTime() >= 60 * 60 * 1000
    }

    /** 获取加速开始时间 */
    private fun getAccelerationStartTime(): Long {
        var defValue: Long = 0
        try {
            // If the stored value is not a Long, the cast throws, the error is logged, and 0 is
            // returned, which again counts as expired.
            defValue = SpUtil.get("ACCELERATION_TIME_KEY", 0L) as Long
        } catch (e: Exception) {
            LogUtil.log(
                "zl",
                "开始加速：" + e.message
            )
        }
        return defValue
    }

    override fun initDataObserver() {
    }

    override fun getViewModelClass(): Class<BaseViewModel<out Any?>> =
        BaseViewModel::class.java
}
