/*
 * Opens the url extra in a WebView with JavaScript on, under ToolPageActivity's title bar.
 */
package com.jallenia.tools.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jallenia.tools.R

/** Shows the page at the "url" extra in a WebView. */
class WebViewLibActivity : ToolPageActivity() {

    override fun title() = "网络问题"

    /**
     * This layout must also hold title_bar, iv_back and tv_title, since ToolPageActivity.initView
     * looks up each of them.
     */
    override fun getLayoutId() = R.layout.activity_web_view

    override fun initView() {
        super.initView()
        findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            // Setting a plain WebViewClient keeps links loading inside this WebView rather than
            // handing them to another app.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra("url")!!)
        }
    }

    companion object {
        fun startActivity(context: Context, url: String, darkID: Boolean?) {
            context.startActivity(Intent(context, WebViewLibActivity::class.java).apply {
                putExtra("url", url)
                putExtra("darkID", darkID)
            })
        }
    }
}
