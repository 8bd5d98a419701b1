/*
 * Animates its text from one integer to another with a ValueAnimator, formatting each intermediate
 * value with the set DecimalFormat. Duration and format must be set before countAnimation, because
 * each call reads them when it builds the animator.
 */
package co.vellezo.utils

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import java.text.DecimalFormat

/**
 * TextView that counts its number up from one value to another.
 */
class CountAnimationTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {
    /**
     * Zero by default, so without a set duration the count goes straight to its target.
     */
    private var animationDuration = 0L
    private var decimalFormat = DecimalFormat()

    fun setAnimationDuration(duration: Long) {
        animationDuration = duration
    }

    fun setDecimalFormat(format: DecimalFormat) {
        decimalFormat = format
    }

    fun countAnimation(from: Int, to: Int) {
        val animator = ValueAnimator.ofInt(from, to)
        animator.duration = animationDuration
        animator.addUpdateListener { text = decimalFormat.format(it.animatedValue as Int) }
        animator.start()
    }
}
