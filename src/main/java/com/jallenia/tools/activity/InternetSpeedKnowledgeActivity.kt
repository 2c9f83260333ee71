package com.jallenia.tools.activity

import com.jallenia.tools.R

/** 网速必知: short knowledge about network speed. */
class InternetSpeedKnowledgeActivity : ToolPageActivity() {

    override fun title() = "网速必知"

    override fun initView() {
        super.initView()
        show(getString(R.string.speed_knowledge))
    }
}
