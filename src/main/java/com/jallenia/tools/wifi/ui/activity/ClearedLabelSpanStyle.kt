/*
 * SpanBuilder style that sets white text sized by dpToPx(16) for the 已清除 label.
 */
package com.jallenia.tools.wifi.ui.activity

import android.graphics.Color
import unnamed.SpanBuilder
import unnamed.dpToPx

internal val ClearedLabelSpanStyle: SpanBuilder.() -> Unit = {
    setTextSize(dpToPx(16))
    setTextColor(Color.parseColor("#FFFFFF"))
}
