/*
 * Carries one splash ad's jump type and link, three image URLs, and is_shake, trigger and angle
 * values.
 */
package com.jallenia.ad.net

data class SplashBean(
    var jump_type: String?,
    var jump_url: String?, //跳转链接
    var img1_url: String?,
    var img2_url: String?,
    var img3_url: String?,
    var is_shake: String,
    var trigger: Int,
    var angle: Int
)
