/*
 * Stand-in for com.allen.library.shape.ShapeLinearLayout, a shape-drawing layout library that no
 * registry serves: here a plain LinearLayout (its background comes from the layout).
 */
package com.allen.library.shape

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class ShapeLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
