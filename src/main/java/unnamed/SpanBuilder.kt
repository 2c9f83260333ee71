/*
 * Appends text one piece at a time and marks each piece with the colour and pixel size its style
 * block sets; build returns the finished text.
 */
package unnamed

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

typealias SpanScope = SpanBuilder

/** Builds styled text a span at a time: each span gets the colour and size (px) its style sets. */
class SpanBuilder {

    val text = SpannableStringBuilder()

    var textColor: Int? = null
    var textSize: Int? = null

    fun setTextColor(color: Int) {
        textColor = color
    }

    fun setTextSize(size: Int) {
        textSize = size
    }

    fun span(text: String, style: SpanBuilder.() -> Unit = {}) {
        // Both are reset before each style runs, so one span's colour or size never carries into
        // the next: span("a") in red, then span("bc"), colours only "a".
        textColor = null
        textSize = null
        style()
        val start = this.text.length
        this.text.append(text)
        // Spans are exclusive at both ends, so text appended later is never covered. An empty text
        // with a colour or size set throws, since Android rejects zero-length exclusive spans.
        textColor?.let { this.text.setSpan(ForegroundColorSpan(it), start, this.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        textSize?.let { this.text.setSpan(AbsoluteSizeSpan(it), start, this.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }

    companion object {
        fun build(block: SpanScope.() -> Unit): CharSequence = SpanBuilder().apply(block).text

        fun append(scope: SpanScope, text: String, style: SpanBuilder.() -> Unit) = scope.span(text, style)
    }
}

fun span(block: SpanScope.() -> Unit) = SpanBuilder.build(block)
