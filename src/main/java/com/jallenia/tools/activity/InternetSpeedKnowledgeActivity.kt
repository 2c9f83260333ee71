package com.jallenia.tools.activity

import androidx.appcompat.app.AppCompatActivity

class InternetSpeedKnowledgeActivity : AppCompatActivity()
