/*
 * Reads the project id, app client and server URL string resources through a context that
 * ToolsApplication.onCreate sets; any getter called before that throws.
 */
package com.jallenia.tools

import android.content.Context

/** The app's settings, read from res/values/config.xml. */
object AppConfig {

    lateinit var context: Context

    fun getProjectId(): String = context.getString(R.string.project_id)

    fun getAppClient(): String = context.getString(R.string.app_client)

    fun getServerUrl(): String = context.getString(R.string.server_url)
}
