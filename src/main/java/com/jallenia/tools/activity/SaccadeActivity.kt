/*
 * Lets the user pick an eye and one of twelve two-hour periods, then shows the matching message
 * from a 24-entry tip table. startActivity packs launch options into the Intent. initView binds
 * the views and click handlers, and onResume may show an opening popup once. On submit, both
 * selections are validated, then query runs either directly or after a popup is dismissed,
 * depending on QUERY_TYPE. curEye and curTime are the shared state: updateEyeSelection and the
 * time picker callback write them, and query reads them.
 */
package com.jallenia.tools.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.jallenia.tools.R
import com.jallenia.tools.base.BaseLibActivity
import com.jallenia.tools.base.BaseViewModel
import com.jallenia.tools.dialog.OptionPickerDialog
import com.jallenia.tools.view.SmoothCheckBox
import com.gyf.immersionbar.ImmersionBar
import unnamed.PopupHelper
import unnamed.onSingleClick

class SaccadeActivity : BaseLibActivity<BaseViewModel<*>>() {

    // ─── Companion ────────────────────────────────────────────────────────────

    companion object {
        /**
         * Launches this screen with its options as Intent extras. By default START_TYPE is 0, so
         * no popup appears on resume, QUERY_TYPE is 1 and darkID is false.
         */
        fun startActivity(
            context: Context,
            @LayoutRes layoutResId: Int? = null,
            startType: Int = 0,
            queryType: Int = 1,
            darkId: Boolean = false
        ) {
            context.startActivity(
                Intent(context, SaccadeActivity::class.java).apply {
                    // The layout extra is added only when a non-null id is passed, so otherwise
                    // its key is absent from the Intent.
                    layoutResId?.let { putExtra("layoutResID", it) }
                    putExtra("START_TYPE", startType)
                    putExtra("QUERY_TYPE", queryType)
                    putExtra("darkID", darkId)
                }
            )
        }
    }

    // ─── Data ─────────────────────────────────────────────────────────────────

    /** 选中的眼睛：0=左眼，1=右眼，-1=未选 */
    private var curEye = -1

    /** 选中的时辰下标（0–11），-1=未选 */
    private var curTime = -1

    /**
     * Twelve entries, so picker indices run 0–11, which is the curTime range that query indexes
     * with.
     */
    private val timeSlots = arrayListOf(
        "子时(23:00-01:00)", "丑时(01:00-03:00)", "寅时(03:00-05:00)",
        "卯时(05:00-07:00)", "辰时(07:00-09:00)", "巳时(09:00-11:00)",
        "午时(11:00-13:00)", "未时(13:00-15:00)", "申时(15:00-17:00)",
        "酉时(17:00-19:00)", "戌时(19:00-21:00)", "亥时(21:00-23:00)"
    )

    /**
     * 24条提示语，索引 = eye * 12 + time。
     * eye=0（左眼）→ index 0-11，eye=1（右眼）→ index 12-23。
     */
    private val tips = arrayListOf(
        "贵人相助，会有不错的好运，注意身边出现的人哦！",              // 左眼·子时
        "最近出现的烦心事比较多，大小事情困扰着你，适当给自己放松一下。",  // 左眼·丑时
        "有朋自远方来，许久未见的亲朋好友可能会来看你。",              // 左眼·寅时
        "贵人/贵客来访，让你的生活出现转机，多注意留意身边出现的新面孔。", // 左眼·卯时
        "许久不见的朋友可能会再次相逢。",                            // 左眼·辰时
        "可能近来有好处可以捞，目前的你颇有利用价值，别人都会让你三分。", // 左眼·巳时
        "长期耕耘的事情可能会有结果，即将松一口气，准备享受成果吧。",   // 左眼·午时
        "打赌或玩麻将需要注意哦，不要输光的时候才后悔。",             // 左眼·未时
        "想到的事情可以马上去做，最近成功的几率很大。",               // 左眼·申时
        "近来虽然很忙，好在事情都会有好的结果，帮助别人的同时也在帮助自己。", // 左眼·酉时
        "不要怕事情多，脚踏实地的去做，很多问题都会随着你的探索迎刃而解。",  // 左眼·戌时
        "近来的你可能受到多方肯定，再加把劲，成为更好的自己。",       // 左眼·亥时
        "有人请你吃饭，可以省下一笔钱，但目的不明，要仔细斟酌。",       // 右眼·子时
        "有人在思念着你，可能是家中长辈，如果太久没见，打个电话问候一下吧。", // 右眼·丑时
        "喜事将近，可能是钱财也可能是事业，大胆抓住身边出现的机会。",   // 右眼·寅时
        "平安顺利，如果你在忧思可能会发生危险的事情，吉人自有天相，放宽心吧。", // 右眼·卯时
        "钱财/好事可能不知不觉流失，在花钱/近期事项上，多加注意。",   // 右眼·辰时
        "身边可能出现对你不利的人/事，如果近期有工作变动/要事发生，需多加小心。", // 右眼·巳时
        "可能会发生不好的事情，为人处事需谨言慎行。",                 // 右眼·午时
        "可能会有略小的好事发生，虽小但也是好事，期待一下吧。",       // 右眼·未时
        "有异性在想你哦，也可能你的贵人是最近出现的异性，赶快回忆一下吧。", // 右眼·申时
        "可能会认识新的朋友，趣味相同。",                            // 右眼·酉时
        "可能要去参加朋友/同事举办的聚会，打扮的漂亮一点，没准会有好事发生。", // 右眼·戌时
        "注意口舌之争，莫议他人是非，否则可能会招来麻烦。"              // 右眼·亥时
    )

    // ─── Views ────────────────────────────────────────────────────────────────

    private var autoStarted = false

    /**
     * These are filled in initView and used through ?., so a view missing from the layout is
     * skipped without an error.
     */
    private var choiceLayout: View? = null
    private var timeText: TextView? = null
    private var leftEyeLayout: View? = null
    private var leftEyeCheck: SmoothCheckBox? = null
    private var rightEyeLayout: View? = null
    private var rightEyeCheck: SmoothCheckBox? = null
    private var submitButton: View? = null
    private var hintIcon: ImageView? = null

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    override fun getLayoutId() = R.layout.rgeret

    override fun initView() {
        ImmersionBar.with(this)
            .titleBar(getTitleBarView())
            .init()
        // Clicking this view closes the screen.
        findViewById<View>(R.id.l2).onSingleClick {
            finish()
        }

        choiceLayout     = findViewById(R.id.hc)
        timeText         = findViewById(R.id.ic)
        leftEyeLayout    = findViewById(R.id.f5)
        leftEyeCheck     = findViewById(R.id.g5)
        rightEyeLayout   = findViewById(R.id.h5)
        rightEyeCheck    = findViewById(R.id.i5)
        submitButton     = findViewById(R.id.G9)
        hintIcon         = findViewById(R.id.F9)

        // Time is checked before eye, so when neither is chosen only the time prompt shows.
        // Passing both checks guarantees that query sees curTime in 0–11 and curEye as 0 or 1.
        submitButton?.onSingleClick {
            // 时辰未选时给出 toast 提示
            if (curTime == -1) {
                showToast("请选择时辰")
                return@onSingleClick
            }
            if (curEye == -1) {
                showToast("请选择左/右眼")
                return@onSingleClick
            }
            // Read from the Intent at click time; a missing extra counts as 1.
            val queryType = intent.getIntExtra("QUERY_TYPE", 1)
            if (queryType == 1) {
                // With QUERY_TYPE 1 the tip appears only after this popup is dismissed, through
                // the onDismiss callback.
                PopupHelper.showPopup(this, onDismiss = {
                    query()
                })
            } else {
                query()
            }
        }

        // 查询类型不为 1 时隐藏图标
        val queryType = intent.getIntExtra("QUERY_TYPE", 1)
        // Any QUERY_TYPE other than 1 hides the icon; the default of 1 keeps it visible.
        if (queryType != 1) {
            hintIcon?.visibility = View.GONE
        }

        // 仅允许左眼右眼单选
        leftEyeLayout?.onSingleClick { updateEyeSelection(true) }
        // The row layouts and the check boxes call the same handler, so tapping either one selects
        // that eye.
        rightEyeLayout?.onSingleClick { updateEyeSelection(false) }
        leftEyeCheck?.onSingleClick { updateEyeSelection(true) }
        rightEyeCheck?.onSingleClick { updateEyeSelection(false) }

        // 时辰选择 Dialog，回显已选下标
        choiceLayout?.onSingleClick {
            // The picker opens at the current selection, or at 0 when nothing has been chosen yet
            // (curTime -1).
            val initIndex = if (curTime > 0) curTime else 0
            OptionPickerDialog.showOptionPicker(this, timeSlots, initIndex) { index ->
                curTime = index
                // The index is stored before the label changes. For example, choosing index 2 sets
                // curTime=2 and shows that slot's text followed by " >".
                timeText?.text = "${timeSlots[index]} >"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // autoStarted limits the start popup to the first onResume, so returning to the screen
        // later does not show it again. START_TYPE 1 and 2 choose different popups, and any other
        // value shows none.
        if (!autoStarted) {
            autoStarted = true
            when (intent.getIntExtra("START_TYPE", 0)) {
                1 -> PopupHelper.showStartPopup(this)
                2 -> PopupHelper.showPopup(this)
            }
        }
    }

    /**
     * Nothing is observed, and the plain BaseViewModel class is supplied.
     */
    override fun initDataObserver() {}
    override fun getViewModelClass() = BaseViewModel::class.java

    // ─── Eye selection ───────────────────────────────────────────────────────

    /**
     * @param isLeft true=左眼，false=右眼
     */
    private fun updateEyeSelection(isLeft: Boolean) {
        // Both boxes are cleared before one is set, so at most one is ever checked. Tapping right
        // after left leaves curEye=1 with only rightEyeCheck checked.
        leftEyeCheck?.setChecked(false, false)
        rightEyeCheck?.setChecked(false, false)
        if (isLeft) {
            curEye = 0
            leftEyeCheck?.setChecked(true, true)
        } else {
            curEye = 1
            rightEyeCheck?.setChecked(true, true)
        }
    }

    // ─── Query ───────────────────────────────────────────────────────────────

    /**
     * 按所选眼睛与时辰弹出对应的提示语。
     */
    private fun query() {
        // The effective index is curEye*12+curTime. For example, the right eye with curTime 3
        // gives tips[15], and the left eye with curTime 11 gives tips[11].
        val message = if (curEye == 0) {
            tips[curTime]         // 左眼 -> index 0-11
        } else {
            tips[curTime + 12]   // 右眼 -> index 12-23
        }

        // The selected tip text is passed to the dialog helper for display.
        OptionPickerDialog.showTipDialog(this, message)
    }

}
