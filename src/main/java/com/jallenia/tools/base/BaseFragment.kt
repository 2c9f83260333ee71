/*
 * Inflates the layout a subclass names, then calls initView and then initDataObserver once the
 * view exists. The fragment's coroutines run on the main thread through MainScope and end in
 * onDestroy.
 */
package com.jallenia.tools.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseFragment<VM : BaseViewModel<*>> : Fragment(), CoroutineScope by MainScope() {

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initDataObserver()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initDataObserver()
    }

    override fun onDestroy() {
        // Cancelling ends every coroutine launched in this fragment, and the scope cannot be used
        // again afterwards.
        cancel()
        super.onDestroy()
    }

    /** Dark status bar text on the fragment's light pages. */
    open fun isDarkStatusBar() = true

    fun statusBarConfig() = isDarkStatusBar()
}
