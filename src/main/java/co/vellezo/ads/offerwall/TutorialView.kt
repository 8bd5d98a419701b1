/*
 * First-run overlay inflated from its own layout. Only its submit button dismisses it, and
 * dismissing sets it to GONE rather than detaching it.
 */
package co.vellezo.ads.offerwall

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import co.vellezo.R
import co.vellezo.ui.DrawableAlignedButton

class TutorialView : FrameLayout {

    // constructors
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_tutorial, null)
        addView(contentView)
        // Looked up after addView, because the button lives inside the inflated content.
        val button = findViewById<DrawableAlignedButton>(R.id.btn_submit)
        button.setOnClickListener { hide() }
    }

    fun hide() {
        visibility = View.GONE
    }
}
