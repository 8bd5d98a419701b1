/*
 * A frame layout that shows a network error screen inflated from a layout file and exposes its
 * retry button so the host can attach a retry action and then hide the screen.
 */
package co.vellezo.ads.offerwall

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import co.vellezo.R

class NetworkErrorView : FrameLayout {
    lateinit var retryButton: ImageButton

    fun hide() {
        visibility = View.GONE
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        // The layout is inflated without a parent, so its root layout params are dropped and
        // addView gives the child default frame params.
        val contentView = inflater.inflate(R.layout.view_network_error, null)
        addView(contentView)

        retryButton = findViewById(R.id.btn_retry)
    }
}
