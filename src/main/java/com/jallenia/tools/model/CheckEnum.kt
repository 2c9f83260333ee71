/*
 * Its one value, PHONE, is what IpActivity.launch takes.
 */
package com.jallenia.tools.model

enum class CheckEnum {
    PHONE
}
