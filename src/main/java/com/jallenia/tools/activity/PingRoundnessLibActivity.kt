package com.jallenia.tools.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

class PingRoundnessLibActivity : AppCompatActivity() {
    companion object {
        fun launch(context: Context, darkID: Boolean?) {
            TODO()
        }
    }
}
