package com.jallenia.tools.model

/** The speed test's scenarios, with their titles. */
enum class TestSpeedEnum(val title: String) {
    SECOND_NEWS("新闻秒开测速"),
    CLASS("网课测速"),
    TICKET("抢票测速"),
    SEARCH("搜索测速")
}
