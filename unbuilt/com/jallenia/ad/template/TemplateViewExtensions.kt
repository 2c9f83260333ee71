/*
 * Helpers the ad templates rely on. customStyle edits a ShapeButton's attributes and reapplies
 * them, parseColorInt accepts colour strings with or without the #, and the text setters ignore
 * null or empty values.
 */
package com.jallenia.ad.template

import android.graphics.Color
import android.widget.TextView
import com.allen.library.shape.ShapeButton
import unnamed.a9

fun ShapeButton.customStyle(custom: a9.() -> Unit) {
    custom.invoke(attributeSetData)
    // Re-apply the shape with the modified attributes
    shapeBuilder?.new__3(this, attributeSetData)
}

fun String?.parseColorInt(): Int? {
    if (this.isNullOrEmpty()) return null

    // For example, "FF0000" becomes "#FF0000". parseColor throws on a malformed string, and that
    // exception becomes null below.
    val colorStr = if (!this.startsWith("#")) "#$this" else this
    return try {
        Color.parseColor(colorStr)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun TextView.setContentText(text: String?) {
    if (text.isNullOrEmpty()) return
    this.text = text
}

fun ShapeButton.setContentTextColor(colorStr: String?) {
    colorStr.parseColorInt()?.let { setTextColor(it) }
}
