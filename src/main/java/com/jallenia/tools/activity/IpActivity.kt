package com.jallenia.tools.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.jallenia.tools.model.CheckEnum

class IpActivity : AppCompatActivity() {
    companion object {
        fun launch(context: Context, checkEnum: CheckEnum, darkID: Boolean?) {
            TODO()
        }
    }
}
