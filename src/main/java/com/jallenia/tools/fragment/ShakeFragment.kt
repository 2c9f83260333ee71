/*
 * Builds the speed-class tab page and wires each of its tiles to another screen. initView styles
 * the status bar, sets the title and then calls initClickListeners, which shows a container ad,
 * hides the back icon and attaches every click handler. Tool tiles open the library activities for
 * speed tests, ping and IP checks. The six question tiles open one web page whose type query
 * parameter selects the topic. Nothing is observed from the view model, so the page holds no state
 * of its own.
 */
package com.jallenia.tools.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jallenia.tools.AppConfig
import com.jallenia.tools.R
import com.jallenia.tools.activity.InternetSpeedKnowledgeActivity
import com.jallenia.tools.activity.IpActivity
import com.jallenia.tools.activity.PingRoundnessLibActivity
import com.jallenia.tools.activity.TestSpeedLibActivity
import com.jallenia.tools.activity.WebViewLibActivity
import com.jallenia.tools.base.BaseFragment
import com.jallenia.tools.base.BaseViewModel
import com.jallenia.tools.model.CheckEnum
import com.jallenia.tools.model.TestSpeedEnum
import com.gyf.immersionbar.ImmersionBar
import unnamed.AdHelper
import unnamed.throttleClick

/**
 * 网速课堂Fragment
 */
class ShakeFragment : BaseFragment<BaseViewModel<*>>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_shake
    }

    /**
     * requireView throws IllegalStateException when the fragment has no view, so this method and
     * everything it calls must run only after the layout is inflated.
     */
    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(isDarkStatusBar())
            .init()
        requireView().findViewById<TextView>(R.id.tv_title).text = "网速课堂"
        initClickListeners()
    }

    /**
     * 初始化点击事件监听器
     */
    private fun initClickListeners() {
        // The ad is placed into ad_container before any handler is attached, and it shares the
        // same inflated view.
        AdHelper.showContainerAd(this, requireView().findViewById<ViewGroup>(R.id.ad_container))

        requireView().findViewById<View>(R.id.fl_net_must).throttleClick {
            startActivity(Intent(requireContext(), InternetSpeedKnowledgeActivity::class.java))
        }

        // GONE removes the back icon from layout, so it also takes no space in the title bar.
        requireView().findViewById<View>(R.id.iv_back).visibility = View.GONE

        // Each tool tile hands the clicked view to its handler. The handler itself builds the
        // launch from requireContext.
        requireView().findViewById<View>(R.id.tool_ping).setOnClickListener { startPingRoundness(it) }

        requireView().findViewById<View>(R.id.tool_ip).setOnClickListener { startIpCheck(it) }

        requireView().findViewById<View>(R.id.tool_ticket_speed).setOnClickListener { startTicketSpeedTest(it) }

        requireView().findViewById<View>(R.id.tool_search_speed).setOnClickListener { startSearchSpeedTest(it) }

        requireView().findViewById<View>(R.id.tool_news_speed).setOnClickListener { startSecondNewsSpeedTest(it) }

        requireView().findViewById<View>(R.id.tool_class_speed).setOnClickListener { startClassSpeedTest(it) }

        // Each question tile passes a fixed key, for example issueWIFI, which ends up as
        // type=issueWIFI in the page address.
        requireView().findViewById<View>(R.id.question_must_1).throttleClick { openNetworkNews("issueBroad") }

        requireView().findViewById<View>(R.id.question_must_2).throttleClick { openNetworkNews("issueVelocity") }

        requireView().findViewById<View>(R.id.question_must_3).throttleClick { openNetworkNews("issueSurf") }

        requireView().findViewById<View>(R.id.question_must_4).throttleClick { openNetworkNews("issueWIFI") }

        requireView().findViewById<View>(R.id.question_must_5).throttleClick { openNetworkNews("issueRoute") }

        requireView().findViewById<View>(R.id.question_must_6).throttleClick { openNetworkNews("issueSpeed") }
    }

    /**
     * 启动网速测试
     */
    private fun startSecondNewsSpeedTest(view: View) {
        // The four speed-test handlers differ only in the TestSpeedEnum scene. All of them pass
        // null as the third argument and adType 1.
        TestSpeedLibActivity.launch(requireContext(), TestSpeedEnum.SECOND_NEWS, null, adType = 1)
    }

    /**
     * 启动课堂网速测试
     */
    private fun startClassSpeedTest(view: View) {
        TestSpeedLibActivity.launch(requireContext(), TestSpeedEnum.CLASS, null, adType = 1)
    }

    /**
     * 启动PING圆润度工具
     */
    private fun startPingRoundness(view: View) {
        PingRoundnessLibActivity.launch(requireContext(), null)
    }

    /**
     * 启动IP查询工具
     */
    private fun startIpCheck(view: View) {
        // The IP check always opens in CheckEnum.PHONE mode.
        IpActivity.launch(requireContext(), CheckEnum.PHONE, null)
    }

    /**
     * 启动票务网速测试
     */
    private fun startTicketSpeedTest(view: View) {
        TestSpeedLibActivity.launch(requireContext(), TestSpeedEnum.TICKET, null, adType = 1)
    }

    /**
     * 启动搜索网速测试
     */
    private fun startSearchSpeedTest(view: View) {
        TestSpeedLibActivity.launch(requireContext(), TestSpeedEnum.SEARCH, null, adType = 1)
    }

    /**
     * 打开网络新闻页面
     */
    private fun openNetworkNews(type: String) {
        // The query is assembled from AppConfig's project id and app client plus the topic key, in
        // that order. The final true is forwarded unchanged to WebViewLibActivity.
        WebViewLibActivity.startActivity(requireContext(), "https://common-h5.example/networkNews?projectId=${AppConfig.getProjectId()}&appClient=${AppConfig.getAppClient()}&type=${type}", true)
    }

    /**
     * Left empty because this page observes no data.
     */
    override fun initDataObserver() {
    }
}
