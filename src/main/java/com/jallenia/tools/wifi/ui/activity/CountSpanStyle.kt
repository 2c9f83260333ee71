/*
 * SpanBuilder style that sets white text sized by dpToPx(24) for the cleared-count piece.
 */
package com.jallenia.tools.wifi.ui.activity

import android.graphics.Color
import unnamed.SpanBuilder
import unnamed.dpToPx

internal val CountSpanStyle: SpanBuilder.() -> Unit = {
    setTextSize(dpToPx(24))
    setTextColor(Color.parseColor("#FFFFFF"))
}
