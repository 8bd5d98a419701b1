/*
 * Overlay shown before the offerwall that counts the available reward up from zero and plays a
 * frame animation. It hides itself when the animation ends or when it is tapped.
 * setAccumulablePoints and startAnim find their views in the inflated layout, so they work only
 * after construction has added it.
 */
package co.vellezo.ads.offerwall

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import co.vellezo.R
import co.vellezo.utils.AnimationDrawableCallback
import co.vellezo.utils.CountAnimationTextView

import java.text.DecimalFormat

class PrepareView : FrameLayout {

    // constructors
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflated without a parent, then added as the only child, so tapping anywhere on it hides
        // the overlay.
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_prepare, null)
        addView(contentView)
        contentView.setOnClickListener { hide() }
    }

    // other methods
    fun setAccumulablePoints(points: Int) {
        val lblCounter = findViewById<CountAnimationTextView>(R.id.lbl_counter)
        lblCounter.setAnimationDuration(1000L)
        lblCounter.setDecimalFormat(DecimalFormat("#,###"))
        // Counts from 0 up to points over one second, so 12345 is shown as 12,345.
        lblCounter.countAnimation(0, points)
    }

    fun startAnim() {
        val view = findViewById<ImageView>(R.id.view_cookies_anim)
        // Deferred to the next animation frame. The layout must give this view an
        // AnimationDrawable background, or the cast throws.
        view.postOnAnimation {
            val frame = view.background as AnimationDrawable
            frame.callback = object : AnimationDrawableCallback(frame, view) {
                override fun onAnimationComplete() {
                    hide()
                }
            }
            frame.start()
        }
    }

    fun hide() {
        // GONE frees the layout space but leaves the view attached.
        visibility = View.GONE
    }

}
