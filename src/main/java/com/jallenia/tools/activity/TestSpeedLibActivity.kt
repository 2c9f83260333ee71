package com.jallenia.tools.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.jallenia.tools.model.TestSpeedEnum

class TestSpeedLibActivity : AppCompatActivity() {
    companion object {
        fun launch(context: Context, type: TestSpeedEnum, darkID: Boolean?, adType: Int) {
            TODO()
        }
    }
}
