package co.vellezo.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * Button of the tutorial view.
 */
class DrawableAlignedButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.buttonStyle
) : Button(context, attrs, defStyleAttr)
