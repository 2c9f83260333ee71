/*
 * Runs a fixed start-up order for each screen: read darkID, set the layout, make the view model,
 * then call initView, initDataObserver and loadData.
 */
package com.jallenia.tools.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.jallenia.tools.R
import unnamed.AdHelper
import unnamed.ToastUtil

abstract class BaseLibActivity<VM : BaseViewModel<*>> : AppCompatActivity() {

    protected var viewModel: VM? = null

    /** The "darkID" extra: dark status bar text. */
    var darkID = false

    abstract fun getLayoutId(): Int
    abstract fun getViewModelClass(): Class<VM>?
    abstract fun initView()
    abstract fun initDataObserver()
    open fun loadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // darkID is read before initView runs, so subclasses can use it there; ToolPageActivity
        // passes it to the status bar.
        darkID = intent.getBooleanExtra("darkID", false)
        // A "layoutResID" extra, when given, replaces the screen's own layout.
        setContentView(intent.getIntExtra("layoutResID", 0).takeIf { it != 0 } ?: getLayoutId())
        // A null class leaves viewModel null; otherwise the provider returns this activity's
        // existing instance, which survives configuration changes.
        viewModel = getViewModelClass()?.let { ViewModelProvider(this).get(it) }
        initView()
        initDataObserver()
        loadData()
    }

    open fun isDarkStatusBar() = darkID

    /**
     * Returns null when the layout has no title_bar.
     */
    fun getTitleBarView(): View? = findViewById(R.id.title_bar)

    fun showToast(text: String) = ToastUtil.showToast(text)

    fun showInContainer(container: ViewGroup) = AdHelper.showContainerAd(this, container)
}
