package com.jallenia.tools.activity

import android.view.View
import android.widget.TextView
import com.jallenia.tools.R
import com.jallenia.tools.base.BaseLibActivity
import com.jallenia.tools.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import unnamed.setOnSingleClickListener

/** A page of the network-speed class: title bar with back, then one text (tv_result). */
abstract class ToolPageActivity : BaseLibActivity<BaseViewModel<*>>() {

    abstract fun title(): String

    override fun getLayoutId() = R.layout.activity_tool_result

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(darkID)
            .titleBar(R.id.title_bar)
            .init()
        findViewById<View>(R.id.iv_back).setOnSingleClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = title()
    }

    /** Shows [text] in the result text. */
    fun show(text: CharSequence) {
        findViewById<TextView>(R.id.tv_result).text = text
    }

    /** Runs [work] off the main thread, then shows what it answers. */
    fun showInBackground(work: () -> String) {
        show("测试中…")
        Thread { work().let { runOnUiThread { show(it) } } }.start()
    }

    override fun initDataObserver() = Unit

    override fun getViewModelClass() = BaseViewModel::class.java
}
