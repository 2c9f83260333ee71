package com.jallenia.tools.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

class SmoothCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun setChecked(checked: Boolean, animate: Boolean) {
        TODO()
    }
}
