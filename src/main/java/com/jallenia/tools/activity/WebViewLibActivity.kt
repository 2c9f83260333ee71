package com.jallenia.tools.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

class WebViewLibActivity : AppCompatActivity() {
    companion object {
        fun startActivity(context: Context, url: String, darkID: Boolean?) {
            TODO()
        }
    }
}
