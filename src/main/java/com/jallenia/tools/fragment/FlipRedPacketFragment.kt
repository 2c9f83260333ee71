/*
 * Runs a daily card-flip game: tapping any of six card images starts a flip, and the server
 * decides how many flips remain and what each flip pays. fetchPrizeInfo runs on every resume and
 * after each added chance, and it loads remainingTimes and videoChance. lotteryPacket reads those
 * counts to animate a flip, open the three-card dialog or show a toast. onFlipFinished requests
 * the reward and stores doublePointSecret, which fetchDoubleCoin sends after a reward video
 * watched from flipDialog. All six cards share the lotteryInProgress flag, so only one flip runs
 * until its reward request returns.
 */
package com.jallenia.tools.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.allen.library.shape.ShapeLinearLayout
import com.jallenia.tools.R
import com.jallenia.tools.base.BaseFragment
import com.jallenia.tools.base.BaseViewModel
import com.jallenia.tools.dialog.DialogHelper
import com.jallenia.tools.dialog.FlipCardDialog
import com.jallenia.tools.net.apiLib
import com.gyf.immersionbar.ImmersionBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AdHelper
import unnamed.ToastUtil
import unnamed.throttleClick

class FlipRedPacketFragment :
    BaseFragment<BaseViewModel<*>>() {

    /**
     * Opened when a flip result allows doubling. Closing it plays a reward video, and only when
     * the reward is granted does it close itself and request the doubled coins using the saved
     * secret.
     */
    private val flipDialog: FlipCardDialog by lazy {
        FlipCardDialog(this,1).also {
            it.onDismiss = {
                with(AdHelper) {
                    showRewardVideo(true, onReward = {
                        flipDialog.dismissDialog()
                        fetchDoubleCoin()
                    })
                }
            }
        }
    }

    /**
     * Shows the doubled reward from fetchDoubleCoin. It sets no dismiss action, so closing it ends
     * the chain.
     */
    private val coinDialog: FlipCardDialog by lazy {
        FlipCardDialog(this,2)
    }
    /**
     * Opened when no flips remain but video chances do. A rewarded video here adds a flip and then
     * refreshes the counters.
     */
    private val threeCardDialog: FlipCardDialog by lazy {
        FlipCardDialog(this,3).also {
            it.onDismiss = {
                with(AdHelper) {
                    showRewardVideo(true, onReward = {
                        threeCardDialog.dismissDialog()
                        increaseTimes()
                        launch {
                            // increaseTimes runs on its own coroutine and is not awaited, so this
                            // delay is the only spacing between the add request and the refresh.
                            delay(500)
                            fetchPrizeInfo()
                        }
                    })
                }
            }
        }
    }

    /**
     * Set before any branch of lotteryPacket runs. It is cleared on the zero-times paths or when
     * the reward request finishes, and taps on any card are ignored in between.
     */
    private var lotteryInProgress: Boolean = false//是否正在抽奖中


    override fun getLayoutId(): Int {
        return R.layout.r0
    }
    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(statusBarConfig()).init()
        val adContainer = view?.findViewById<FrameLayout>(R.id.Z1)
        with(AdHelper) {
            loadAd(adContainer)
        }
        card1 = view?.findViewById(R.id.R8)
        card2 = view?.findViewById(R.id.S8)
        card3 = view?.findViewById(R.id.T8)
        card4 = view?.findViewById(R.id.U8)
        card5 = view?.findViewById(R.id.V8)
        card6 = view?.findViewById(R.id.W8)
        remainingTimesText = view?.findViewById(R.id.K2)
        chanceLayout = view?.findViewById(R.id.A5)

        // The tapped card is the receiver, so the animation targets that card.
        card1?.throttleClick {
            card1!!.lotteryPacket()
        }
        card2?.throttleClick{
            card2!!.lotteryPacket()
        }
        card3?.throttleClick {
            card3!!.lotteryPacket()
        }
        card4?.throttleClick {
            card4!!.lotteryPacket()
        }
        card5?.throttleClick {
            card5!!.lotteryPacket()
        }
        card6?.throttleClick {
            card6!!.lotteryPacket()
        }
        // Of the three callbacks passed, only the second does anything: it adds a flip and reloads
        // the counters after 500 ms, matching the three-card dialog path.
        view?.findViewById<ShapeLinearLayout>(R.id.q9)?.throttleClick {
            with(AdHelper) {
                showRewardVideo(true, {}, {
                    increaseTimes()
                    launch {
                        delay(500)
                        fetchPrizeInfo()
                    }
                }, {})
            }
        }
        view?.findViewById<TextView>(R.id.F8)?.throttleClick {
           DialogHelper.showDialog(requireActivity())
        }
    }

    /**
     * Counts are reloaded on every resume, so returning from an ad or another screen shows the
     * server's current values.
     */
    override fun onResume() {
        super.onResume()
        fetchPrizeInfo()
    }
    override fun initDataObserver() {

    }


    companion object {

        private const val NO_TIMES_MESSAGE = "今日翻卡次数已用完，请明天再来！"
        private const val ADD_TIMES_FAILED_MESSAGE = "翻卡次数增加失败，请稍后再试"
    }
    private var card1: ImageView? = null
    private var card2: ImageView? = null
    private var card3: ImageView? = null
    private var card4: ImageView? = null
    private var card5: ImageView? = null
    private var card6: ImageView? = null
    private var remainingTimesText: TextView? = null
    private var chanceLayout: ShapeLinearLayout? = null

    /**
     * While remainingTimes > 0, both branches flip the same way; videoChance only matters at zero.
     * For example, remainingTimes 0 with videoChance 2 opens the three-card dialog with zero
     * amounts, and remainingTimes 0 with videoChance 0 shows the no-times toast.
     */
    private fun ImageView.lotteryPacket(){
            if (lotteryInProgress) {
                return
            }
            lotteryInProgress = true
            if(videoChance > 0){
                if (remainingTimes > 0) {
                    playFlipAnimation(this)
                    launch {
                        // At 1500 ms the drop (0–1000 ms) has ended and the spin (1000–2500 ms) is
                        // halfway, so the reward request starts before the animation ends.
                        delay(1500)
                        onFlipFinished()
                    }
                } else {
                    threeCardDialog.showReward(0.0, 0, 0)
                    lotteryInProgress = false
                }
            }else {
                if (remainingTimes > 0) {
                    playFlipAnimation(this)
                    launch {
                        delay(1500)
                        onFlipFinished()
                    }
                } else {
                    ToastUtil.showToast(NO_TIMES_MESSAGE)
                    lotteryInProgress = false
                }
            }

    }

    /**
     * fetchPrizeInfo overwrites both counts from the server. Only onFlipFinished changes
     * remainingTimes locally.
     */
    private var remainingTimes = 0 //剩余次数
    private var videoChance = 0 //视频次数
    /**
     * Each flip result replaces this value, so doubling always sends the most recent secret.
     */
    private var doublePointSecret = ""


    //先下落再翻转
    private fun playFlipAnimation(view: ImageView) {

        // The current offset is read first, so the card falls from 300 px above back to where it
        // already sits.
        val translationY = view.translationY
        val dropAnimator = ObjectAnimator.ofFloat(view, "translationY", -300f, translationY).apply {
            duration = 1000
        }
        val rotateAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0f, 360f).apply {
            duration = 1500
        }
        AnimatorSet().apply {
            // The spin starts only after the drop ends, giving 2500 ms in total.
            play(dropAnimator).before(rotateAnimator)
            start()
        }
    }


    //翻卡结束
    private fun onFlipFinished() {
        // The count is decremented and shown before the request, so the label changes even if
        // getFlipCoin fails.
        remainingTimes--
        remainingTimesText?.text = "今日剩余次数:$remainingTimes"
        launch(Dispatchers.IO) {
            runCatching {
                apiLib.getFlipCoin(hashMapOf(
                    "type" to "0",
                ))
            }.onSuccess { res ->
                if(res.code == 200){
                    val data = res.data
                    doublePointSecret = data.doublePointSecret
                    // Only results with accessDoublePoint equal to 1 open flipDialog; other
                    // results show nothing.
                    if (data.accessDoublePoint == 1) {
                        withContext(Dispatchers.Main) {
                            flipDialog.showReward(data.money, data.point, data.receivePoint)
                        }
                    }
                }
                // Cleared for any response, including non-200 codes, so the next tap is accepted.
                lotteryInProgress = false
            }.onFailure {
                lotteryInProgress = false
            }
        }
    }

    //增加翻卡次数
    private fun  increaseTimes(){

        // Nothing is returned to callers. Success does nothing visible, while a non-200 code and
        // an exception show the same failure toast.
        launch(Dispatchers.IO) {
            runCatching {
                apiLib.addDailyTaskCount(hashMapOf(
                    "type" to "0",
                ))
            }.onSuccess { res ->
                if(res.code == 200){
                    withContext(Dispatchers.Main) {
                    }
                } else {
                    withContext(Dispatchers.Main) { ToastUtil.showToast(ADD_TIMES_FAILED_MESSAGE) }
                }
            }.onFailure {
                withContext(Dispatchers.Main) { ToastUtil.showToast(ADD_TIMES_FAILED_MESSAGE) }
            }
        }
    }

    //获取翻卡次数信息
    private fun fetchPrizeInfo(){
        // Non-200 codes and failures are ignored, leaving the previous counts and label in place.
        launch(Dispatchers.IO) {
            runCatching {
                apiLib.getPrizeInfo(HashMap())
            }.onSuccess { res ->
                if(res.code == 200){
                    withContext(Dispatchers.Main) {
                        res.data.run {
                            // Chances left are total minus used. For example, 5 - 2 = 3 shows the
                            // extra-chance layout and 5 - 5 = 0 hides it. INVISIBLE keeps the
                            // layout's space, so nothing shifts.
                            videoChance = videoTotalCount - videoCount
                            if(videoChance == 0){
                                chanceLayout?.visibility = View.INVISIBLE
                            }else {
                                chanceLayout?.visibility = View.VISIBLE
                            }
                            // Replaced with defaultCount rather than adjusted, which discards any
                            // local decrement.
                            remainingTimes = defaultCount
                            remainingTimesText?.text = "今日剩余次数:$remainingTimes"
                        }
                    }
                }
            }
        }

    }
    //获取翻倍的金币数
    private fun fetchDoubleCoin(){
        // Sends the secret stored by the latest onFlipFinished. The result appears in coinDialog
        // only on code 200; otherwise nothing is shown.
        launch(Dispatchers.IO) {
            runCatching {
                apiLib.getDoubleCoin(
                    hashMapOf(
                        "doublePointSecret" to doublePointSecret,
                    )
                )
            }.onSuccess { res ->
                if(res.code == 200){
                    withContext(Dispatchers.Main) {
                        res.data.run {
                            coinDialog.showReward(money,point,receivePoint)
                        }
                    }
                }
            }
        }
    }
}
