/*
 * Hands the application context to AppConfig, SpUtil and ToastUtil in Application.onCreate, before
 * any activity starts.
 */
package com.jallenia.tools

import android.app.Application
import unnamed.SpUtil
import unnamed.ToastUtil

class ToolsApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppConfig.context = this
        SpUtil.context = this
        ToastUtil.context = this
    }
}
