/*
 * Builds and fills a feed ad view from a FeedBean in two steps. createView inflates the layout and
 * caches the button and three text views in fields. bindTemplate must run after it, because it
 * writes the title, intro, button text and colours through those cached fields and silently skips
 * any that are still null. A button click hands the bean's jump type and link to JumpHelper, and
 * the ad platform code either picks a source logo or hides the logo view.
 */
package com.jallenia.ad.template

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.allen.library.shape.ShapeButton
import com.jallenia.ad.R
import com.jallenia.ad.localfeed.JumpHelper
import com.jallenia.ad.net.FeedBean

class LocalFeedAdTemplate : AdTemplateView<FeedBean> {
    private var linkButton: ShapeButton? = null
    private var adnLogo: TextView? = null
    private var adContent: TextView? = null
    private var adOwner: TextView? = null

    override fun createView(
        inflater: LayoutInflater,
        @LayoutRes layoutRes: Int
    ): View {
        // With a null parent, layout_ attributes on the layout's root are not resolved against any
        // container, so the caller decides how the view is attached.
        val view = inflater.inflate(layoutRes, null)
        linkButton = view.findViewById(R.id.button_link)
        adnLogo = view.findViewById(R.id.adn_logo)
        adContent = view.findViewById(R.id.text_ad_content)
        adOwner = view.findViewById(R.id.text_ad_owner)
        return view
    }

    override fun bindTemplate(
        context: Context,
        data: FeedBean
    ) {
        // setContentText returns early on a null or empty value, so a view bound a second time
        // keeps its earlier text instead of being cleared.
        adOwner?.setContentText(data.title)
        adContent?.setContentText(data.intro)

        linkButton?.apply {
            setContentText(data.buttonText)
            setContentTextColor(data.buttonTextColor)
            customStyle {
                // The colour string may omit the leading #, as in "ff3300". An empty or unparsable
                // value gives null, and the shape keeps its XML colour.
                val buttonColor = data.buttonColor.parseColorInt()
                if (buttonColor != null) {
                    uyi(buttonColor)
                }
                val borderColor = data.buttonBorderColor.parseColorInt()
                if (borderColor != null) {
                    fdaf(borderColor)
                }
            }
            setOnClickListener {
                val jumpUrl = data.jumpUrl
                // The link alone gates the jump. An empty link makes the click do nothing, while a
                // missing type is passed on as an empty string.
                if (!jumpUrl.isNullOrEmpty()) {
                    JumpHelper.jump(context, data.jumpType ?: "", jumpUrl)
                }
            }

        }


        // Maps the platform code to a logo drawable. Any code not listed yields -1, which hides
        // the logo view below.
        val resLogo = when (data.adPlatform) {
            "1" -> {
                R.drawable.ic_adn_csj
            }

            "3" -> {
                R.drawable.ic_adn_gdt

            }
            "5" -> {
                R.drawable.ic_adn_baidu
            }
            "7" -> {
                R.drawable.ic_adn_ks
            }

            else -> {
                -1
            }
        }
        if (resLogo != -1) {
            adnLogo?.visibility = View.VISIBLE
            // The drawable goes on the start side, so it follows right-to-left layout direction.
            adnLogo?.setCompoundDrawablesRelativeWithIntrinsicBounds(resLogo, 0, 0, 0)
        } else {
            adnLogo?.visibility = View.GONE
        }
    }

}
