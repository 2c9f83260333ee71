/*
 * Builds and fills an insert ad view from an InsertBean. createView inflates the layout and keeps
 * the button, logo, title, content and image views in fields. bindTemplate needs createView to
 * have run first, and it writes the bean's texts and colours into those views. A button click
 * sends the jump type and link to JumpHelper, and the platform code chooses a source logo. A
 * non-empty logo URL is loaded into the image view with Glide; otherwise the image view is hidden.
 */
package com.jallenia.ad.template

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.allen.library.shape.ShapeButton
import com.bumptech.glide.Glide
import com.jallenia.ad.R
import com.jallenia.ad.localfeed.JumpHelper
import com.jallenia.ad.net.InsertBean

class LocalInsertAdTemplate : AdTemplateView<InsertBean> {
    private var linkButton: ShapeButton? = null
    private var adnLogo: TextView? = null
    private var adContent: TextView? = null
    private var adTitle: TextView? = null
    private var adImage: ImageView? = null

    override fun createView(
        inflater: LayoutInflater,
        @LayoutRes layoutRes: Int
    ): View {
        // A null parent means the root's layout_ attributes are not applied here, so the caller
        // attaches the view.
        val view = inflater.inflate(layoutRes, null)
        linkButton = view.findViewById(R.id.button_link)
        adnLogo = view.findViewById(R.id.adn_logo)
        adContent = view.findViewById(R.id.ad_content)
        adTitle = view.findViewById(R.id.ad_title)
        adImage = view.findViewById(R.id.image_ad_logo)
        return view
    }

    override fun bindTemplate(
        context: Context,
        data: InsertBean
    ) {

        // Null or empty values are skipped, so text from an earlier binding stays on screen.
        adTitle?.setContentText(data.title)
        adContent?.setContentText(data.intro)

        linkButton?.apply {
            setContentText(data.buttonText)
            setContentTextColor(data.buttonTextColor)
            // customStyle edits the button's shape attributes and rebuilds the shape once, after
            // both colours are handled. A colour that fails to parse leaves that attribute as it
            // was.
            customStyle {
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
                // Only a non-empty link triggers a jump; a null type becomes an empty string.
                if (!jumpUrl.isNullOrEmpty()) {
                    JumpHelper.jump(context, data.jumpType ?: "", jumpUrl)
                }
            }
        }


        // For example, "5" selects ic_adn_baidu, while any unmapped code gives -1 and the logo
        // view is hidden.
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
            adnLogo?.setCompoundDrawablesRelativeWithIntrinsicBounds(resLogo, 0, 0, 0)
        } else {
            adnLogo?.visibility = View.GONE
        }

        // An empty or null logo URL hides the image instead of starting a Glide load.
        if (data.logoUrl.isNullOrEmpty()) {
            adImage?.visibility = View.GONE
        } else {
            adImage?.visibility = View.VISIBLE
            adImage?.let {
                // Glide.with(view) ties the request to the lifecycle of the view's host, and
                // centerCrop scales the image to fill the bounds, cropping any overflow.
                Glide.with(it)
                    .load(data.logoUrl)
                    .centerCrop()
                    .into(it)
            }

        }
    }

}
